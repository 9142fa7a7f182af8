/*
 * Describes one ad by its id, image URL, an action string and a click_from string; all are plain
 * strings, and none is interpreted here.
 */
package com.app.model.protocol.bean;

/** An ad (popup, banner or floating window). */
public class Fish {
    private String id;
    private String action;
    private String click_from;
    private String image_url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getClick_from() { return click_from; }
    public void setClick_from(String click_from) { this.click_from = click_from; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
}
