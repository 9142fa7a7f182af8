// Stands in for the ansen chat input's tag layout: shows an adapter's tags in rows and reports clicks.
package com.ansen.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UsefulExpressionsLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private OnTagClickListener listener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public UsefulExpressionsLayout(Context context) {
        this(context, null);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setObserver(this::rebuild);
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    private <T> void bind(TagAdapter<T> a, int position) {
        View view = a.getView(this, position, a.getItem(position));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(v, position, this);
            }
        });
        addView(view);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            bind(adapter, i);
        }
    }
}
