/*
 * Holds one preset count, which is 0 when unset.
 */
package com.app.model.protocol.bean;

/** A preset gift count. */
public class SelectNumber {
    private int num;

    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
}
