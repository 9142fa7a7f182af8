/*
 * Extends ScrollLayoutManager to forward each onLayoutCompleted callback to one optional listener
 * after the superclass has handled it.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat list's layout manager; it tells its listener each time a layout pass completes.
 */
public class ChatScrollLayoutManager extends ScrollLayoutManager {
    /**
     * Only one listener is kept; each set replaces it and setting null stops the callbacks.
     */
    private OnLayoutScrollListener listener;

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    public void setOnLayoutScrollListener(OnLayoutScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The superclass runs first, so the listener sees a layout that is already finished.
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onLayoutCompleted(state);
        }
    }

    public interface OnLayoutScrollListener {
        void onLayoutCompleted(RecyclerView.State state);
    }
}
