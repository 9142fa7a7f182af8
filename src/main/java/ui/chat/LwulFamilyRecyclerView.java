/*
 * A RecyclerView that reports, after every scroll, whether it can still scroll down. Only an
 * optional listener receives the report. It also answers whether it can still scroll up.
 */
package ui.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The family chat's message list. It tells its listener after each scroll whether the newest
 * message is in view.
 */
public class LwulFamilyRecyclerView extends RecyclerView {
    /**
     * Optional. While it is null, scrolls report nothing, and each call to the setter replaces it.
     */
    private IEventListener listener;

    public LwulFamilyRecyclerView(Context context) {
        super(context);
    }

    public LwulFamilyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LwulFamilyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIEventListener(IEventListener listener) {
        this.listener = listener;
    }

    /**
     * True while older messages are above the visible ones, so the reader is not at the top.
     */
    public boolean canLoadOlder() {
        // Direction -1 asks about scrolling toward the top, so this is false once the list sits at
        // its top or is too short to scroll.
        return canScrollVertically(-1);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (listener != null) {
            // canScrollVertically(1) is false at the end of the list, so reached is true there. It
            // is also true for a list that fits in the view.
            listener.onBottomReached(!canScrollVertically(1));
        }
    }

    public interface IEventListener {
        void onBottomReached(boolean reached);
    }
}
