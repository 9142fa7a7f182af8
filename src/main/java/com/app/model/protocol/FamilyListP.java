/*
 * Holds one page of Family entries and the TabMenu tabs shown with it, as two independent lists;
 * either may be null if it was never set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

/** A page of families with tabs. */
public class FamilyListP extends BaseProtocol {
    private List<Family> families;
    private List<TabMenu> tabs;

    public List<Family> getFamilies() { return families; }
    public void setFamilies(List<Family> families) { this.families = families; }
    public List<TabMenu> getTabs() { return tabs; }
    public void setTabs(List<TabMenu> tabs) { this.tabs = tabs; }
}
