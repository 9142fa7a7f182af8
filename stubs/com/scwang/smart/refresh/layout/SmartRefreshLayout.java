// Stands in for SmartRefreshLayout: holds one content view, pull down to refresh, pull up to load more.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private View header, footer, content;
    private boolean enableRefresh = true, enableLoadMore = true, noMoreData;
    private int state = IDLE, offset;
    private float downY;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener refreshLoadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    /** Finds the header and the content among the children, and adds a header and a footer where missing. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a ClassicsHeader child becomes the header, and the footer is always made here;
            // the library also takes other header and footer components placed as children.
            if (header == null && child instanceof ClassicsHeader && child != footer) {
                header = child;
            } else if (content == null && child != header && child != footer) {
                content = child;
            }
        }
        if (header == null) {
            addView(header = new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            ClassicsHeader foot = new ClassicsHeader(getContext());
            foot.setText("上拉加载更多");
            addView(footer = foot);
        }
    }

    /** Enables or disables pull-to-refresh. */
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    /** Enables or disables pull-up load more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    /** Sets the refresh listener (a later setOnRefreshLoadMoreListener replaces it, as this replaces that one's for refresh). */
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the listener told of both refresh and load more (it replaces a refresh listener set before). */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshLoadMoreListener = listener;
        refreshListener = null;
        return this;
    }

    /** Starts a refresh as if the user had pulled down. */
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        // Starts at once and calls the listener inside this call; the library first animates the
        // header open and calls the listener afterwards.
        startRefresh();
        return true;
    }

    /** Finishes the refresh. */
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            setHeaderText("刷新完成");
            // The header goes away at once; the library keeps the finished text shown for a moment
            // and then animates the header closed.
            reset();
        }
        return this;
    }

    /** Finishes the refresh after the given delay in milliseconds. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    /** Finishes loading more; more data can still be loaded. */
    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) {
            reset();
        }
        setFooterText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    /** Finishes loading more and marks that there is no more data. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    private void startRefresh() {
        state = REFRESHING;
        noMoreData = false;
        setHeaderText("正在刷新...");
        setOffset(header != null ? header.getMeasuredHeight() : 0);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (refreshLoadMoreListener != null) {
            refreshLoadMoreListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        setFooterText("正在加载...");
        setOffset(footer != null ? -footer.getMeasuredHeight() : 0);
        if (refreshLoadMoreListener != null) {
            refreshLoadMoreListener.onLoadMore(this);
        }
    }

    private void reset() {
        state = IDLE;
        setOffset(0);
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    private void setHeaderText(String text) {
        if (header instanceof TextView) {
            ((TextView) header).setText(text);
        }
    }

    private void setFooterText(String text) {
        if (footer instanceof TextView) {
            ((TextView) footer).setText(text);
        }
    }

    private boolean canPullDown() {
        return enableRefresh && state == IDLE && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && state == IDLE && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    setOffset((int) (dy > 0 ? (canPullDown() ? dy / 2 : 0) : (canPullUp() ? dy / 2 : 0)));
                    setHeaderText(offset >= header.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == IDLE) {
                    if (offset > 0 && offset >= header.getMeasuredHeight()) {
                        startRefresh();
                    } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
                        startLoadMore();
                    } else {
                        // Snaps back with no animation; the library springs the content back.
                        setOffset(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        int wrap = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (content == null && child != header && child != footer) {
                content = child;
            }
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(wrap, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, contentHeight) : contentHeight;
        }
        if (content != null && content.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            content.measure(wrap, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (child == header) {
                child.layout(0, offset - h, width, offset);
            } else if (child == footer) {
                child.layout(0, height + offset, width, height + offset + h);
            } else {
                child.layout(0, offset, width, offset + h);
            }
        }
    }
}
