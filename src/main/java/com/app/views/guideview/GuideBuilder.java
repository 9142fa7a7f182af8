/*
 * Collects target views with their tip layouts. On show or showAll it measures each target's
 * screen bounds into HighlightInfo records and attaches a full-window GuideView overlay to the
 * activity's decor view. targetViews and layoutStyles are parallel lists filled together by
 * addTarget, so index i of each pairs with index i of viewInfos. Targets and the default shape are
 * read at show time, not when they are added.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    private Context context;
    private GuideView guideView;
    /**
     * Extra pixels added on every side of each target when its bounds are built.
     */
    private int padding;

    private int offset;
    private HighlightShape shape = HighlightShape.Rectangle;
    private List<View> targetViews;
    private List<LayoutStyle> layoutStyles;
    private List<HighlightInfo> viewInfos;
    /**
     * Only show, showAll and this class's dismiss change this flag.
     */
    private boolean showing = false;
    private ViewGroup decorView;

    /**
     * The overlay is created once here and reused by every later show.
     */
    public GuideBuilder(Activity activity) {
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.context = activity;
        guideView = new GuideView(context);
        viewInfos = new ArrayList<>();
        targetViews = new ArrayList<>();
        layoutStyles = new ArrayList<>();
    }


    /**
     * Both lists grow together so a target and its tip layout share an index; adding the same view
     * twice gives it two steps.
     */
    public GuideBuilder addTarget(View targetView, LayoutStyle layoutStyle) {

        targetViews.add(targetView);
        layoutStyles.add(layoutStyle);

        return this;
    }

    public GuideBuilder addHighlight(View targetView, LayoutStyle layoutStyle) {
        return addTarget(targetView, layoutStyle);
    }

    /** Ends the setup chain; the overlay is laid out and attached by show. */
    public GuideBuilder build() {
        return this;
    }

    public GuideBuilder setShape(HighlightShape shape) {
        this.shape = shape;
        guideView.setShape(shape);
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener onDismissListener) {
        guideView.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * Shows only the first step; GuideView.showNext lays out later steps. Any exception is printed
     * and swallowed, so callers never see it and isShowing keeps its old value. An empty target
     * list is one such case, because there is no index 0.
     */
    public void show() {
        try {
            showInternal(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * The overlay becomes its own click listener and intercepts touches, so a tap anywhere on it
     * advances or dismisses the guide instead of reaching the tip views.
     */
    public GuideBuilder enableAutoNext() {
        guideView.setOnClickListener(guideView);
        guideView.setAutoNext(true);
        return this;
    }

    /**
     * Defers show to the next global layout pass, when targets have real sizes; before layout
     * getWidth and getHeight are 0. The listener removes itself first so it runs once.
     */
    public void showWhenLaidOut() {
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                show();
            }
        });
    }

    public void showAll() {
        try {
            showInternal(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shape comes from the tag stored under the view's own id as key. If that tag is absent or
     * is not a HighlightShape, the builder default is used.
     */
    private HighlightInfo buildInfo(View view) {

        HighlightInfo viewInfo = new HighlightInfo();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        /*每个view都初始化自己的shape*/
        if (view.getTag(view.getId()) == null) {
            viewInfo.shape = shape;
        } else if (view.getTag(view.getId()) instanceof HighlightShape) {
            viewInfo.shape = (HighlightShape) view.getTag(view.getId());
        } else {
            viewInfo.shape = shape;
        }

        // Box shapes grow by padding on each side: with padding 8, a 100x40 view at (20, 300)
        // becomes left 12, top 292, size 116x56.
        switch (viewInfo.shape) {
            case Rectangle:
            case Oval:
            case NOLIGHT:
            case CUSTOM:
                viewInfo.left = location[0] - padding;
                viewInfo.top = location[1] - padding;
                viewInfo.width = view.getWidth() + 2 * padding;
                viewInfo.height = view.getHeight() + 2 * padding;
                break;
            // The diameter is the longer padded side, and top is moved so the centre sits on the
            // view's vertical middle. With padding 0, a 100x40 view at y 300 gives diameter 100
            // and top 300 - (50 - 20) = 270, so the centre is at 320. left is not adjusted, so the
            // circle is centred horizontally only when width is the longer side.
            case Circle:
                int diameter = Math.max(view.getWidth() + 2 * padding,
                        view.getHeight() + 2 * padding);
                viewInfo.width = viewInfo.height = diameter;
                viewInfo.left = location[0] - padding;
                viewInfo.top = location[1] - padding -
                        (diameter / 2 - view.getHeight() / 2 - padding);
                break;
        }

        return viewInfo;
    }


    private void showInternal(boolean multiple) {

        //every view info
        // Infos are rebuilt on every call so the step indexes keep matching the targets.
        viewInfos.clear();
        for (View targetView : targetViews) {
            viewInfos.add(buildInfo(targetView));
        }

        // The overlay keeps this same list, which the next show clears and refills.
        guideView.setViewInfos(viewInfos);

        //x offset
        if (offset != 0) {
            for (LayoutStyle layoutStyle : layoutStyles) {
                layoutStyle.shiftX(offset);
            }
        }

        if (multiple) {
            // The overlay draws every info and dismisses on any click.
            guideView.setMultiple();

            for (int i = 0; i < layoutStyles.size(); i++) {
                layoutStyles.get(i).layout(viewInfos.get(i), guideView);
            }
        } else {

            // Only step 0 is laid out now; the overlay gets the whole style list so showNext can
            // lay out later steps by index.
            layoutStyles.get(0).layout(viewInfos.get(0), guideView);

            guideView.setLayoutStyles(layoutStyles);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // addView throws for a view that already has a parent, so a repeat show detaches the
        // overlay first.
        if (guideView.getParent() != null) {
            decorView.removeView(guideView);
        }

        decorView.addView(guideView, layoutParams);

        showing = true;
    }

    /**
     * GuideView.dismiss fires the listener only if the overlay was still attached.
     */
    public void dismiss() {
        showing = false;
        guideView.dismiss();
    }
}
