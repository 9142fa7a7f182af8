/*
 * Row holder that caches child-view lookups by id, so findViewById runs at most once for each view
 * it finds.
 */
package com.app.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that finds its item's child views by id once and keeps them (CommonViewHolder
 * extends it, so the holders of the smooth-scrolling news list are these).
 */
public class SmoothScrollViewHoldercmm extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id, and kept for the holder's whole life across rebinds.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public SmoothScrollViewHoldercmm(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Ids that are not found are never cached, so each later call searches again and
            // returns null.
            if (view != null) views.put(id, view);
        }
        return view;
    }
}
