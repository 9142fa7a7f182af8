/*
 * Holds the ranked users as a list, which is null until set and returned as stored.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A voice room ranking (top users). */
public class RoomRank {
    private List<User> users;

    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
}
