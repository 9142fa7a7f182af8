/*
 * Serves both user pages and family member pages through two separate User lists, users and
 * members, with tabs alongside. Each list is set on its own, so the one a response leaves unset
 * stays null, and each page reads only its own list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import java.util.List;

/** A page of users (or family members) with tabs. */
public class UserListP extends BaseProtocol {
    private List<User> users;
    private List<User> members;
    private List<TabMenu> tabs;

    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
    public List<User> getMembers() { return members; }
    public void setMembers(List<User> members) { this.members = members; }
    public List<TabMenu> getTabs() { return tabs; }
    public void setTabs(List<TabMenu> tabs) { this.tabs = tabs; }
}
