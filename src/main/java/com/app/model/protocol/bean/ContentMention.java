/*
 * Holds only the mentioned users' ids, as a String array; no message text is stored here.
 */
package com.app.model.protocol.bean;

/** A text message with @ mentions. */
public class ContentMention {
    private String[] mention_ids;

    public String[] getMention_ids() { return mention_ids; }
    public void setMention_ids(String[] mention_ids) { this.mention_ids = mention_ids; }
}
