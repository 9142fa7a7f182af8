/*
 * Holds only the message text, as one string, null until set.
 */
package com.app.model.protocol.bean;

/** A text chat message body. */
public class Content {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
