/*
 * A menu entry that holds only the URL it opens, null until set.
 */
package com.app.model.protocol.bean;

/** A menu entry of the user's own page. */
public class AppMenu {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
