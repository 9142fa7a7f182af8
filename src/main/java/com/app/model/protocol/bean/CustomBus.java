/*
 * Carries a single int, what, whose value tells receivers which event this is.
 */
package com.app.model.protocol.bean;

/** An event posted on the bus: what tells its kind. */
public class CustomBus {
    private int what;

    public int getWhat() { return what; }
    public void setWhat(int what) { this.what = what; }
}
