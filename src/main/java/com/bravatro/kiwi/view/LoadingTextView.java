/*
 * Adds a cycling run of dots to the end of a saved copy of the view's text. A runnable reposts
 * itself on the view's message queue every 400 ms to do this. startLoading takes the snapshot and
 * starts the loop, and stopLoading ends it and puts the snapshot back. The loading flag is read by
 * every path: each tick checks it before doing anything, and start and stop use it to ignore
 * repeated calls.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can show a waiting animation: one to three dots after its text.
 */
public class LoadingTextView extends AppCompatTextView {
    /**
     * The text as it was when loading started; stopLoading writes it back in place of the dotted
     * text.
     */
    private CharSequence baseText = "";
    private int dots;
    private boolean loading;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // Cycles the count as 0→1, 1→2, 2→3, 3→1 (3 % 3 + 1), so a tick never shows zero dots.
            dots = dots % 3 + 1;
            StringBuilder text = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            // Replaces the whole text, so while loading, getText() returns the dotted string
            // rather than baseText.
            LoadingTextView.super.setText(text, BufferType.NORMAL);
            // The chain continues only through this repost; once loading is false, the next run
            // returns at the check above without reposting.
            postDelayed(this, 400);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        if (loading) {
            return;
        }
        // Snapshot taken before the loop starts. Text set with setText while loading is
        // overwritten by the next tick, and stopLoading restores this snapshot in its place.
        baseText = getText() == null ? "" : getText();
        loading = true;
        // Starting from 0 makes the first tick show exactly one dot.
        dots = 0;
        // post queues the first tick, so the dots first appear on the next pass of the message
        // loop, not during this call.
        post(tick);
    }

    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        removeCallbacks(tick);
        super.setText(baseText, BufferType.NORMAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued tick and clears the flag so nothing keeps reposting once the view is
        // off the window.
        removeCallbacks(tick);
        loading = false;
        super.onDetachedFromWindow();
    }
}
