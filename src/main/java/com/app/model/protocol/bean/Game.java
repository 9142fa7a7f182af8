/*
 * Holds a game message's int result and status; six helpers each test result against one value
 * from 1 to 6.
 */
package com.app.model.protocol.bean;

/** A finger-guessing or dice message; result is the dice points. */
public class Game {
    private int result;
    private int status;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /**
     * Each check is an exact match, so 0 (the unset default) or anything above 6 makes all six
     * false.
     */
    public boolean isOenResult() { return result == 1; }
    public boolean isTwoResult() { return result == 2; }
    public boolean isThreeResult() { return result == 3; }
    public boolean isFourResult() { return result == 4; }
    public boolean isFiveResult() { return result == 5; }
    public boolean isSixResult() { return result == 6; }
}
