/*
 * Wraps the televisions list of Televisions items; the class keeps no other state and has no
 * paging, only this one list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;
import java.util.List;

/** TV news items. */
public class TelevisionsListP extends BaseProtocol {
    private List<Televisions> televisions;

    public List<Televisions> getTelevisions() { return televisions; }
    public void setTelevisions(List<Televisions> televisions) { this.televisions = televisions; }
}
