/*
 * Plain holder of three strings: display text, an image address and a client address, each null
 * until set.
 */
package com.app.model.protocol.bean;

/** A guide line (text and icon) shown for a product or family. */
public class GuideInfo {
    private String content;
    private String image_url;
    /**
     * The address the client opens for this line; nothing in this class checks its format.
     */
    private String client_url;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
