/*
 * Holds only the text of the notice, which is null until set.
 */
package com.app.model.protocol.bean;

/** A recalled message notice. */
public class Recall {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
