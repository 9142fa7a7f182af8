/*
 * Reserves a one-pixel gap after every row but the last and paints that gap in one colour.
 * getItemOffsets and onDraw must agree: the first makes room below (orientation 1) or to the right
 * of each item, the second fills exactly that pixel, and both skip the item at the adapter's last
 * position.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px divider of a colour resource between list rows: orientation 1 (vertical list) draws lines under
 * rows, 0 (horizontal list) draws them right of items. None after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * Only 1 selects the vertical layout; any other value is handled as horizontal.
     */
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The rect comes in zeroed for each item, so returning early leaves the last item with no
        // gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) return;
        if (orientation == 1) outRect.bottom = 1;
        else outRect.right = 1;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            if (orientation == 1) {
                // Example: a row whose bottom is 240 gets a rectangle from 240 to 241, the pixel
                // reserved by getItemOffsets.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
