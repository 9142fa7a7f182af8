/*
 * Holds a single suggested nickname string, null until set.
 */
package com.app.model.protocol;

/** Options for a user: nickname suggestion. */
public class UserOptionP extends BaseProtocol {
    private String nickname;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
}
