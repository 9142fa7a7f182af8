/*
 * onPause has an empty default, so only onFinished must be implemented.
 */
package com.app.svga;

/**
 * Told when an SVGAImageView's animation ends by itself (all loops played) or is paused.
 */
public interface SvgaPlayCallback {
    void onFinished();

    default void onPause() {
    }
}
