/*
 * Sorts Fish entries into three lists by placement: pop, top and float_window. Each list is set
 * and read on its own, and any list never set stays null, so callers check each one before use.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Fish;
import java.util.List;

/** Ads by placement. */
public class FishesP extends BaseProtocol {
    private List<Fish> pop;
    private List<Fish> top;
    private List<Fish> float_window;

    public List<Fish> getPop() { return pop; }
    public void setPop(List<Fish> pop) { this.pop = pop; }
    public List<Fish> getTop() { return top; }
    public void setTop(List<Fish> top) { this.top = top; }
    public List<Fish> getFloat_window() { return float_window; }
    public void setFloat_window(List<Fish> float_window) { this.float_window = float_window; }
}
