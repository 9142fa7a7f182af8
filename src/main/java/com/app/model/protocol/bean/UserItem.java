/*
 * Plain data holder for one balance entry: an amount and an account type, both ints that stay 0
 * until set.
 */
package com.app.model.protocol.bean;

/** A user's account balance item. */
public class UserItem {
    private int amount;
    private int account_type;

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getAccount_type() { return account_type; }
    public void setAccount_type(int account_type) { this.account_type = account_type; }
}
