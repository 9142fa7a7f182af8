/*
 * Pairs a room type's identifier string with its display content; both stay null until set, and
 * nothing checks them.
 */
package com.app.model.protocol.bean;

/** A voice room type offered when creating a room. */
public class VoiceRoomType {
    private String type;
    private String content;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
