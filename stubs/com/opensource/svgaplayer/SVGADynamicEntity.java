// Stands in for the SVGA player's dynamic entity: images that replace named layers of an animation.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();

    public synchronized void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    /** The image set for the layer, or null. */
    public synchronized Bitmap getDynamicImage(String forKey) {
        return dynamicImages.get(forKey);
    }
}
