// Stands in for PictureSelector's LocalMedia: one picked picture or video (obfuscated accessors as called).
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
    public String nW0() {
        return path;
    }

    public void nW0(String path) {
        this.path = path;
    }

    /** The compressed copy's path, empty when none was made. */
    public String cE2() {
        return compressPath;
    }

    /** The mime type, e.g. "image/jpeg". */
    public String bA10() {
        return mimeType;
    }

    public void MR5(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Width in pixels. */
    public int UY12() {
        return width;
    }

    /** Height in pixels. */
    public int QD13() {
        return height;
    }
}
