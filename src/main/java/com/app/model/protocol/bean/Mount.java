/*
 * Holds two addresses for a mount: image_url for a still picture and full_svga_url for the full
 * animation. Either may be null if unset.
 */
package com.app.model.protocol.bean;

/** A mount (car) shown when a user enters a voice room. */
public class Mount {
    private String image_url;
    private String full_svga_url;

    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getFull_svga_url() { return full_svga_url; }
    public void setFull_svga_url(String full_svga_url) { this.full_svga_url = full_svga_url; }
}
