// Stands in for PictureSelector's mime type helper under its obfuscated name.
package com.luck.picture.lib.config;

public final class nW0_2 {
    private nW0_2() {
    }

    /** True for a video mime type. */
    public static boolean kB1(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
