/*
 * Holds one status integer; the constants name 0, 1 and 2, and an unset status is 0,
 * STATUS_NORMAL.
 */
package com.app.model.protocol.bean;

/** The logged-in user's seat state in a voice room (-2/-1 hidden). */
public class SeatUserStatus {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_APPLY_WAITING = 1;
    public static final int STATUS_ON_MIC = 2;
    private int status;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /**
     * Performs the same assignment as setStatus, with no range check, so -2 or -1 are stored as
     * given.
     */
    public void updateStatus(int status) { this.status = status; }
}
