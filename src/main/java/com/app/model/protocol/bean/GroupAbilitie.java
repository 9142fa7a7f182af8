/*
 * Plain holder pairing an availability flag with the Recharge that describes how a recharge is
 * opened.
 */
package com.app.model.protocol.bean;

/** An ability of a group chat and the recharge it needs when unavailable. */
public class GroupAbilitie {
    /**
     * Defaults to false, so an ability whose flag was never set reads as unavailable.
     */
    private boolean is_available;
    private Recharge recharge;

    public boolean isIs_available() { return is_available; }
    public void setIs_available(boolean is_available) { this.is_available = is_available; }
    public Recharge getRecharge() { return recharge; }
    public void setRecharge(Recharge recharge) { this.recharge = recharge; }
}
