/*
 * Describes one recharge product with an id, a name, a selected flag and a list of GuideInfo lines
 * shown with it.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A recharge product. */
public class Product {
    private String id;
    private String name;
    private boolean is_selected;
    /**
     * May be null when absent. The getter returns the stored list itself, so changes made through
     * it affect this product.
     */
    private List<GuideInfo> guide_infos;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isIs_selected() { return is_selected; }
    public void setIs_selected(boolean is_selected) { this.is_selected = is_selected; }
    public List<GuideInfo> getGuide_infos() { return guide_infos; }
    public void setGuide_infos(List<GuideInfo> guide_infos) { this.guide_infos = guide_infos; }
}
