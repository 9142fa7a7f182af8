// Stands in for PictureSelector's LocalMedia: one picked picture or video.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path, compressPath, mimeType;
    private int width, height;

    public LocalMedia() {
    }

    public LocalMedia(String path, String compressPath, String mimeType, int width, int height) {
        this.path = path;
        this.compressPath = compressPath;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    /** The file path (or URL). */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The compressed copy's path, empty when none was made. */
    public String getCompressPath() {
        return compressPath;
    }

    /** The mime type, e.g. "image/jpeg". */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Height in pixels. */
    public int getHeight() {
        return height;
    }
}
