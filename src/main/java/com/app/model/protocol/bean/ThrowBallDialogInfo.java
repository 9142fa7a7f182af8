/*
 * Extends BaseProtocol with the dialog's text, an avatar address and the client address it opens;
 * all three are null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** The throw-ball dialog content. */
public class ThrowBallDialogInfo extends BaseProtocol {
    private String content;
    private String avatar_url;
    private String client_url;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    /** Opened when the user takes the ball. */
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
