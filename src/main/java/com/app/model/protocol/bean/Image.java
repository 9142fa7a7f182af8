/*
 * Holds three addresses for one image (a preview, a large version and a local copy) plus its pixel
 * size.
 */
package com.app.model.protocol.bean;

/** An image chat message. */
public class Image {
    private String preview_url;
    private String big_url;
    private String local_url;
    /**
     * Width and height default to 0 when unset, so integer code such as width / height would throw
     * ArithmeticException.
     */
    private int width;
    private int height;

    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
    public String getBig_url() { return big_url; }
    public void setBig_url(String big_url) { this.big_url = big_url; }
    public String getLocal_url() { return local_url; }
    public void setLocal_url(String local_url) { this.local_url = local_url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
