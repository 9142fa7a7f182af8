// Stands in for the float window library's FloatWindow (obfuscated name): a draggable view shown on top of the current activity.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class nO4 {
    private static final Map<String, Builder> windows = new LinkedHashMap<>();
    private static Activity current;
    private static boolean tracking;

    private nO4() {
    }

    /** Starts building a window. */
    public static Builder nW0(Context context) {
        track(context);
        return new Builder();
    }

    /** Removes the window with this tag. */
    public static void kB1(String tag) {
        Builder window = windows.remove(tag);
        if (window != null) {
            window.detach();
        }
    }

    /** Follows the resumed activity, so the windows move onto whichever activity is in front. */
    private static void track(Context context) {
        if (context instanceof Activity && current == null) {
            current = (Activity) context;
        }
        if (tracking || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
                for (Builder window : windows.values()) {
                    window.attach(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Builder window : windows.values()) {
                    window.detach();
                }
                if (current == activity) {
                    current = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static class Builder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x, y, moveType, slideLeftMargin, slideRightMargin;
        private long duration;
        private TimeInterpolator interpolator;
        private String tag = "default_float_window_tag";

        public Builder nW0(View view) {
            this.view = view;
            return this;
        }

        /** Width in pixels. */
        public Builder nW0(int width) {
            this.width = width;
            return this;
        }

        /** Height in pixels. */
        public Builder kB1(int height) {
            this.height = height;
            return this;
        }

        /** Left position in pixels. */
        public Builder cE2(int x) {
            this.x = x;
            return this;
        }

        /** Top position in pixels. */
        public Builder Yi3(int y) {
            this.y = y;
            return this;
        }

        /** How the window moves when dragged (3: it slides back to the nearer side, within the margins). */
        public Builder nW0(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** The slide's duration and interpolator. */
        public Builder nW0(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** Whether the window stays shown outside the app; this stand-in shows it inside the app only. */
        public Builder nW0(boolean desktopShow) {
            return this;
        }

        public Builder nW0(String tag) {
            this.tag = tag;
            return this;
        }

        /** Shows the window (replacing one with the same tag). */
        public void nW0() {
            nO4.kB1(tag);
            windows.put(tag, this);
            // Every move type can be dragged here; in the library a fixed or inactive window does
            // not follow the finger.
            view.setOnTouchListener(new Dragger());
            if (current != null && !current.isFinishing()) {
                attach(current);
            }
        }

        void attach(Activity activity) {
            detach();
            // The view goes into the activity's own decor view; the library adds it through the
            // WindowManager as a window of its own, which can show over other apps.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(width, height));
            view.setX(x);
            view.setY(y);
        }

        void detach() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        private class Dragger implements View.OnTouchListener {
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        dragging |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                        if (dragging) {
                            v.setX(startX + dx);
                            v.setY(startY + dy);
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            settle(v);
                        }
                        return dragging;
                }
                return false;
            }

            private void settle(View v) {
                y = (int) v.getY();
                x = (int) v.getX();
                // Only sliding is handled after a drag; the library's back move type, which
                // returns the window to where it started, is treated here like free dragging.
                if (moveType == 3 && v.getParent() instanceof View) {
                    int parentWidth = ((View) v.getParent()).getWidth();
                    x = x + v.getWidth() / 2 < parentWidth / 2 ? slideLeftMargin : parentWidth - v.getWidth() - slideRightMargin;
                    v.animate().x(x).setDuration(duration).setInterpolator(interpolator).start();
                }
            }
        }
    }
}
