/*
 * Adds three paging counters to CoreProtocol for list responses, plus a check for whether the
 * current page is the last.
 */
package com.app.model.protocol;

/** Paging fields shared by every list response. */
public class CoreListProtocol extends CoreProtocol {
    private int current_page;
    private int per_page;
    private int total_page;

    public int getCurrent_page() { return current_page; }
    public void setCurrent_page(int current_page) { this.current_page = current_page; }
    public int getPer_page() { return per_page; }
    public void setPer_page(int per_page) { this.per_page = per_page; }
    public int getTotal_page() { return total_page; }
    public void setTotal_page(int total_page) { this.total_page = total_page; }

    /**
     * Uses >= rather than ==, so a page past the end, or both counters left at 0, also counts as
     * last; for example, 3 of 3 gives true and 2 of 3 gives false.
     */
    public boolean isLastPaged() { return current_page >= total_page; }
}
