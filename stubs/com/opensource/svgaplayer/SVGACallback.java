// Stands in for the SVGA player's animation callback; a player calls kB1 (finished), nW0 (paused), cE2 (repeated), onStep.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /** The animation finished. */
    default void kB1() {
        onFinished();
    }

    /** The animation paused. */
    default void nW0() {
        onPause();
    }

    /** The animation started another loop. */
    default void cE2() {
        onRepeat();
    }

    default void onFinished() {
    }

    default void onPause() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
