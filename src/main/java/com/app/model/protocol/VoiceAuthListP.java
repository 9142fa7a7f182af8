/*
 * Holds the users applying for seats as a plain User list, with no paging fields of its own.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.User;
import java.util.List;

/** Voice room seat applications: the applying users. */
public class VoiceAuthListP extends BaseProtocol {
    private List<User> users;

    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
}
