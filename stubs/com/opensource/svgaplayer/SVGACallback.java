// Stands in for the SVGA player's animation callback; a player calls onFinished, onPause, onRepeat, onStep.
package com.opensource.svgaplayer;

/**
 * Empty defaults here; the SVGA player's methods are abstract.
 */
public interface SVGACallback {
    /** The animation finished. */
    default void onFinished() {
    }

    /** The animation paused. */
    default void onPause() {
    }

    /** The animation started another loop. */
    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
