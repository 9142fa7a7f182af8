/*
 * Describes one button by its text content, a style string and the client_url it leads to; this
 * class interprets neither the style values nor the URL.
 */
package com.app.model.protocol.bean;

/** A button of a backend popup or result page. */
public class Button {
    private String content;
    private String style;
    private String client_url;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
