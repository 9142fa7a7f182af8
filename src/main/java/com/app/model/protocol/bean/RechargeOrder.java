/*
 * Wraps a single UserItem named balance, which is null until set.
 */
package com.app.model.protocol.bean;

/** A recharge order pushed after payment, with the new balance. */
public class RechargeOrder {
    private UserItem balance;

    public UserItem getBalance() { return balance; }
    public void setBalance(UserItem balance) { this.balance = balance; }
}
