/*
 * Pairs the id of the shared item with its type string; both are null until set.
 */
package com.app.model.protocol.bean;

/** What is shared (type and id). */
public class ShareParam {
    private String id;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
