/*
 * Holds the identity fields users share: an int id, nickname, avatar URL, sex code and age string,
 * with isMan reading the sex code.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Basic user identity shared by User and LiveUser. */
public class CoreUser extends BaseProtocol {
    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String nickname;
    private String avatar_url;
    /**
     * Defaults to 0 when unset, which isMan reports as false.
     */
    private int sex;
    private String age;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }

    /** Only sex == 1 counts as a man. */
    public boolean isMan() { return 1 == sex; }
}
