/*
 * A RecyclerView that moves only under program control. It swallows touch moves, while scrollToTop
 * and scrollToNext post position changes to a Handler created with the view. firstVisiblePosition
 * acts as a shared cursor: it is set when scrolling goes idle and read by scrollToNext and
 * refreshNextItem to find the next row. When a scroll settles, the registered ScrollListener gets
 * onPageSelected with the new first position and then onScrolledPage with the position before it.
 * SmoothScrollLayoutManager paces programmatic smooth scrolls through the static speedFactor.
 */
package app.yuanfen.tvnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TvScrollViewCMM extends RecyclerView {

    /**
     * Index of the first visible row after the last idle scroll or scrollToTop; it is the starting
     * point for scrollToNext.
     */
    private int firstVisiblePosition;
    /**
     * Bound to the looper of the thread that constructs the view; posted scroll work runs on that
     * thread.
     */
    private Handler handler = new Handler();

    public TvScrollViewCMM(Context context) {
        this(context, null);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attachScrollListener();
    }

    private void attachScrollListener() {
        setOnScrollListener(scrollListener);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                // On idle, the first visible row becomes the cursor; e.g. settling on row 3
                // reports onPageSelected(3) and then onScrolledPage(2).
                int first = layoutManager.findFirstVisibleItemPosition();
                firstVisiblePosition = first;
                if (callBack != null) {
                    // stopped is cleared before the callbacks run, so a listener can set it again.
                    stopped = false;
                    callBack.onPageSelected(recyclerView, firstVisiblePosition);
                    callBack.onScrolledPage(recyclerView, firstVisiblePosition - 1);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Milliseconds per dp during smooth scrolls, shared by all instances. At density 3 this is 2/3
     * ms per pixel, so a 300px move takes about 200ms.
     */
    public static float speedFactor = 2.0f;

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(final Context context) {
            super(context);
        }

        /**
         * 重写该方法,达到更改滑动速度的目的
         */
        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView,
                                           final RecyclerView.State state, final int position) {
            // Only the scroller's speed differs from the stock behaviour; the target and start are
            // set as usual.
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return speedFactor / displayMetrics.density;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        // While a programmatic scroll settles, every touch is consumed so that it cannot interrupt
        // the scroll or trigger clicks.
        if (getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // DOWN is passed through and its point saved so that UP can tell a tap from a drag.
            downX = (int) event.getX();
            downY = (int) event.getY();
            return super.dispatchTouchEvent(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // MOVE is never dispatched, so the list cannot be dragged by hand.
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Movement under 3px on both axes counts as a tap and is dispatched; e.g. down at
            // (100,50) and up at (102,51) is a tap, while up at (110,50) is dropped. CANCEL is
            // judged the same way.
            if (Math.abs(event.getX() - downX) < 3 && Math.abs(event.getY() - downY) < 3) {
                return super.dispatchTouchEvent(event);
            } else {
                //取消可能由滑动引起的意外点击事件
                setPressed(false);
                invalidate();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Cleared whenever a page is reported; otherwise it changes only through setStoped.
     */
    private boolean stopped;
    private int downX;
    private int downY;
    private ScrollListener callBack;

    /**
     * Notified after each settled scroll, and on scrollToTop with position 0.
     */
    public interface ScrollListener{
        void onScrolledPage(RecyclerView view, int position);
        void onPageSelected(RecyclerView view, int position);
    }

    public void setCallBack(ScrollListener callBack) {
        this.callBack = callBack;
    }

    public void scrollToTop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Jumps without animation and sets the cursor itself; the listener is told about
                // row 0 here, unless the adapter is empty.
                scrollToPosition(0);
                firstVisiblePosition = 0;
                if (firstVisiblePosition < 0 || firstVisiblePosition >= getAdapter().getItemCount())
                    return;
                if (callBack != null) {
                    stopped = false;
                    callBack.onPageSelected(TvScrollViewCMM.this, 0);
                }
            }
        });
    }

    public void scrollToNext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops at the last row: with 5 rows and the cursor on 4, next is 5 and nothing
                // happens.
                int next = firstVisiblePosition + 1;
                if (next < 0 || next >= getAdapter().getItemCount()) return;
                // Rebinds the rows after the cursor before moving, so the row scrolling in shows
                // current data.
                refreshNextItem();
                // The cursor is advanced by the idle callback once this scroll ends, not here.
                smoothScrollToPosition(next);
            }
        });
    }

    public boolean isStoped() {
        return stopped;
    }

    public void setStoped(boolean stoped) {
        this.stopped = stoped;
    }

    public void refreshNextItem(){
        Adapter adapter = getAdapter();
        if (adapter == null) return;
        // Only rows after the cursor are marked changed; nothing happens when the cursor is
        // already on the last row.
        if (firstVisiblePosition + 1 < adapter.getItemCount() ) {
            adapter.notifyItemRangeChanged(firstVisiblePosition + 1, adapter.getItemCount());
        }
    }
}
