/*
 * Places a guide layout over a highlighted area so that the child identified by targetViewId sits
 * centred on the highlight. The layout is inflated once, moved into the given parent, and kept
 * invisible while it waits for a first layout pass that gives the target's screen position. Each
 * direct child of the inflated root is then shifted by the distance between the two centres. The
 * view becomes visible only after the following layout pass, so the unaligned state is never
 * drawn.
 */
package com.app.views.guideview.highlight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.app.helper.ViewHelper;
import com.app.views.guideview.HighlightInfo;
import com.app.views.guideview.LayoutStyle;

public class GuideHighlightStep extends LayoutStyle {
    /**
     * Id of the view inside the inflated layout whose centre is aligned with the highlight; it
     * must be present in that layout.
     */
    private int targetViewId = 0;

    public GuideHighlightStep(int resId, int targetViewId) {
        super(resId);
        this.targetViewId = targetViewId;
    }

    @Override
    public void layout(final HighlightInfo info, ViewGroup parentView) {
        if (targetView == null) {
            targetView = LayoutInflater.from(parentView.getContext()).inflate(offsetY, parentView, false);
        }
        // Detaching first lets layout run again with the cached view and a new parent, because
        // addView throws if the view still has a parent.
        ViewHelper.removeFromParent(targetView);
        parentView.addView(targetView);
        // INVISIBLE rather than GONE, so the view is still measured and laid out and its positions
        // can be read while hidden.
        targetView.setVisibility(View.INVISIBLE);
        ViewTreeObserver viewTreeObserver = targetView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the alignment runs only once per layout call.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View target = targetView.findViewById(targetViewId);
                int[] xy = new int[2];
                target.getLocationOnScreen(xy);
                // Example: target at (100, 400) sized 200x80 has centre (200, 440); highlight left
                // 50, top 300, 100x60 has centre (100, 330); offsets become 100 and 110, so every
                // child moves 100 left and 110 up.
                int centerX = xy[0] + target.getWidth() / 2;
                int centerY = xy[1] + target.getHeight() / 2;

                int highLightCenterX = info.left + info.width / 2;
                int highLightCenterY = info.top + info.height / 2;

                int offsetX = centerX - highLightCenterX;
                int offsetY = centerY - highLightCenterY;

                // 平移子视图，使目标视图的中心与高亮区域的中心重合
                final ViewGroup parent = (ViewGroup) targetView;
                // Only direct children are moved, so the inflated root must be a ViewGroup and the
                // target moves along with whichever child holds it.
                for (int i = 0, n = parent.getChildCount(); i < n; i++) {
                    View child = parent.getChildAt(i);
                    child.setX(child.getX() - offsetX);
                    child.setY(child.getY() - offsetY);
                }
                targetView.requestLayout();
                // Waits for the pass triggered by requestLayout before showing, so the view
                // appears already shifted.
                targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        targetView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }
}
