/*
 * Wraps a list of LiveUser, stored and returned by reference without copying.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LiveUserListP extends BaseProtocol {
    private List<LiveUser> users;

    public void setUsers(List<LiveUser> users) {
        this.users = users;
    }

    public List<LiveUser> getUsers() {
        return users;
    }
}
