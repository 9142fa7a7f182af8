/*
 * fastjson reads and writes it through its getters and setters, so each field maps to a JSON key
 * of its bean name; a missing key leaves the field at zero, false or null.
 */
package com.app.model.dao.bean;

import com.alibaba.fastjson.JSON;

/** Local flags of a chat list entry, stored as JSON in its ext column. */
public class ExtInfo {
    private int family_id;
    private int level;
    private String levelUrl;
    private int atCount;
    private boolean dontDisturb;

    public int getFamily_id() { return family_id; }
    public void setFamily_id(int family_id) { this.family_id = family_id; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getLevelUrl() { return levelUrl; }
    public void setLevelUrl(String levelUrl) { this.levelUrl = levelUrl; }
    public int getAtCount() { return atCount; }
    public void setAtCount(int atCount) { this.atCount = atCount; }
    public boolean isDontDisturb() { return dontDisturb; }
    public void setDontDisturb(boolean dontDisturb) { this.dontDisturb = dontDisturb; }

    /**
     * Serializes the current values; ChatListDM stores the result in ext.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
