/*
 * A FrameLayout that is a screen's whole content and plays the role of a page: its layout is
 * inflated into itself, and all view helpers search its own tree. It holds the hosting
 * BaseActivity, taken from the context at construction and set again by create. Toasts, progress,
 * network prompts, finish and the parameter are routed through that activity, falling back to the
 * plain context when there is none. requestDataFinish and requestDataFail close a request either
 * way.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.view.BaseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The content of a screen, made by its activity with BaseActivity.setContentWidget(widget):
 * getPresenter(), then onCreateContent (loadLayout), addViewAction, onAfterCreate. The activity
 * forwards onResume/onPause/onDestroy, onActivityResult, onKeyDown and onNewIntent; getParam()
 * is the activity's parameter. A smartRefreshLayout set in onCreateContent reports pull-to-refresh
 * and load-more to onRefresh / onLoadMore; requestDataFinish ends them.
 */
public class BaseWidget extends FrameLayout implements BaseView, OnRefreshListener, OnRefreshLoadMoreListener {
    /**
     * Set by the constructors when the context is a BaseActivity, and always by create; it may
     * stay null for a widget built on another context, which every helper checks.
     */
    protected BaseActivity mActivity;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared by all displayImageWithCacheable calls of this widget.
     */
    protected ImageLoader imagePresenter = new ImageLoader(-1);

    public BaseWidget(Context context) {
        super(context);
        if (context instanceof BaseActivity) mActivity = (BaseActivity) context;
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof BaseActivity) mActivity = (BaseActivity) context;
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof BaseActivity) mActivity = (BaseActivity) context;
    }

    /** Called by the hosting activity (setContentWidget). */
    void create(BaseActivity activity) {
        // Package-private: only BaseActivity.setContentWidget calls it, after attaching the
        // widget.
        mActivity = activity;
        getPresenter();
        onCreateContent();
        // Registered after onCreateContent so a layout assigned there has this widget as listener
        // before addViewAction runs.
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        addViewAction();
        onAfterCreate();
    }

    public BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    /** Inflates the layout into this widget. */
    protected void loadLayout(int layoutId) {
        // With attachToRoot true, the layout's views become children of this widget, so
        // findViewById on it finds them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    /** The parameter the hosting activity was started with (a Form, another object or a String). */
    public Object getParam() {
        return mActivity == null ? null : mActivity.getParam();
    }

    public String getParamStr() {
        Object param = getParam();
        // Non-String parameters, such as a Form, give null.
        return param instanceof String ? (String) param : null;
    }

    public void finish() {
        // Falls back to the context's activity when no BaseActivity is known; otherwise nothing
        // happens.
        if (mActivity != null) mActivity.finish();
        else if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public void setVisibility(int id, boolean visible) {
        // Same GONE rule as BaseFragment: false removes the view from layout.
        setVisibility(findViewById(id), visible);
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) setText((TextView) view, text);
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) view.setText(text);
    }

    public void setText(int id, int resId) {
        setText(id, getString(resId));
    }

    public void setSelected(int id, boolean selected) {
        setSelected(findViewById(id), selected);
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
    }

    public void setTextColor(int id, int color) {
        View view = findViewById(id);
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
    }

    /** Loads the image at url into the ImageView with this id (placeholder res, -1 for none). */
    public void displayImageWithCacheable(int id, String url, int placeholder) {
        View view = findViewById(id);
        // A missing view or one that is not an ImageView is ignored.
        if (view instanceof ImageView) imagePresenter.displayImage(url, (ImageView) view, placeholder);
    }

    @Override
    public void showToast(String msg) {
        // Empty messages never show; the activity's toast is used when known because it posts to
        // the main thread.
        if (TextUtils.isEmpty(msg)) return;
        if (mActivity != null) mActivity.showToast(msg);
        else Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        // No attach check is needed, since a view always has its context.
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean cancelable) {
        // Empty message; touching outside does not cancel it.
        if (mActivity != null) mActivity.showProgress("", cancelable, false);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        if (mActivity != null) mActivity.showProgress(resId, cancelable, canceledOnTouchOutside);
    }

    @Override
    public void hideProgress() {
        if (mActivity != null) mActivity.hideProgress();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /** Hides the progress and ends the refresh / load-more of smartRefreshLayout. */
    @Override
    public void requestDataFinish() {
        // Plain finish: more pages may still load.
        requestDataFinish(false);
    }

    /** As requestDataFinish(); noMoreData tells the refresh layout that no further page exists. */
    public void requestDataFinish(boolean noMoreData) {
        hideProgress();
        if (smartRefreshLayout == null) return;
        smartRefreshLayout.finishRefresh();
        // Only load-more is told there is no more data; refresh always just ends.
        if (noMoreData) smartRefreshLayout.finishLoadMoreWithNoMoreData();
        else smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void requestDataFail(String message) {
        // An empty message shows no toast.
        hideProgress();
        showToast(message);
    }

    @Override
    public void netUnable() {
        // Without an activity no prompt is shown.
        if (mActivity != null) mActivity.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        netUnable();
    }
}
