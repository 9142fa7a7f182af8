/*
 * Extends BaseProtocol with a title and a background address, a wait value with its tip text, a
 * list of tip strings and a list of User candidates. All fields are set independently, and none is
 * derived from another.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** Speed dating state: tips, background and candidate users. */
public class SpeedDating extends BaseProtocol {
    private String title;
    private String bg_url;
    /**
     * An integer paired with backend_wait_tip. It defaults to 0 when absent, and no unit is fixed
     * here.
     */
    private int backend_wait;
    private String backend_wait_tip;
    /**
     * Both lists are null until set and are returned as stored, not copied, so edits through a
     * getter change this object.
     */
    private List<String> contents;
    private List<User> users;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBg_url() { return bg_url; }
    public void setBg_url(String bg_url) { this.bg_url = bg_url; }
    public int getBackend_wait() { return backend_wait; }
    public void setBackend_wait(int backend_wait) { this.backend_wait = backend_wait; }
    public String getBackend_wait_tip() { return backend_wait_tip; }
    public void setBackend_wait_tip(String backend_wait_tip) { this.backend_wait_tip = backend_wait_tip; }
    public List<String> getContents() { return contents; }
    public void setContents(List<String> contents) { this.contents = contents; }
    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
}
