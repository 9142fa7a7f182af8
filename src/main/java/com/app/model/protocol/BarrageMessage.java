/*
 * Carries the balance returned after a barrage message.
 */
package com.app.model.protocol;

/** Result of sending a barrage message: the new balance (-1 when unchanged). */
public class BarrageMessage extends BaseProtocol {
    /**
     * Starts at -1, so an unset balance is distinct from a real zero.
     */
    private int diamond_amount = -1;

    public int getDiamond_amount() { return diamond_amount; }
    public void setDiamond_amount(int diamond_amount) { this.diamond_amount = diamond_amount; }
}
