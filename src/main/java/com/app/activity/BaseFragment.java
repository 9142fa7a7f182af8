/*
 * Gives pages a creation sequence like BaseActivity's, with setContentView inflating into a root
 * view the fragment holds and findViewById searching only that root. Visibility is recomputed from
 * four conditions whenever resume, pause, the user-visible hint or the hidden state changes. Only
 * a change of that value drives the visibility callbacks. View helpers skip missing views without
 * error. Toasts, progress and network prompts go through the hosting CoreActivity when there is
 * one.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Page fragment: onCreateView asks getPresenter() and runs onCreateContent (which calls
 * setContentView(layout)); then addViewAction and onAfterCreate. onFirstLoad runs the first time
 * the page is visible (resumed, user-visible and not hidden), onFragmentVisibleChange on every
 * later change (a first show loads once). The page parameter is a String in the arguments (setParamStr / getParamStr).
 * A smartRefreshLayout set in onCreateContent reports to onRefresh / onLoadMore.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshListener, OnRefreshLoadMoreListener {
    /**
     * Key of the String parameter in the arguments bundle.
     */
    public static final String PARAM = "param";

    protected String className;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Set only by setContentView; null means the page has no content, which keeps it from counting
     * as visible.
     */
    private View rootView;
    /**
     * Kept from onCreateView so setContentView inflates with the same inflater and parent.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private boolean showAd = true;
    private boolean needStatistical = true;
    /**
     * Last computed visibility; only a change of it fires callbacks.
     */
    private boolean visible;
    /**
     * Set the first time the page becomes visible and never reset, so onFirstLoad runs once per
     * fragment instance.
     */
    private boolean loaded;

    public static void setParamStr(Fragment fragment, String param) {
        // Reuses existing arguments so other keys survive.
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putString(PARAM, param);
        fragment.setArguments(args);
    }

    public String getParamStr() {
        return getArguments() == null ? null : getArguments().getString(PARAM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // The result is ignored here; subclasses create their presenter in this call before any
        // content is built.
        getPresenter();
        onCreateContent(savedInstanceState);
        // Registered only after onCreateContent, the place a subclass assigns smartRefreshLayout.
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Null when onCreateContent did not call setContentView, leaving the fragment with no
        // view.
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so click handlers can be bound to it.
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /** First time the page is visible. */
    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    /** Rebuilds the child pages of a page holding tabs from server tab menus. */
    public void reInitFragments(List<TabMenu> tabs) {
    }

    /** Index of the visible child page, for pages holding tabs. */
    protected int getCurrentFragmentIndex() {
        return 0;
    }

    /** Event raised for this page by its host. */
    public void customBus(Object event) {
    }

    public void setContentView(int layoutId) {
        LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(requireContext());
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself; the container only supplies layout parameters.
        rootView = li.inflate(layoutId, container, false);
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before setContentView instead of throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause, hint and hidden changes all call updateVisibility; the combined test
        // decides.
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    private void updateVisibility() {
        // Visible only when resumed, user-visible, not hidden and with content; e.g. a resumed tab
        // whose pager set the hint false stays invisible.
        boolean now = isResumed() && getUserVisibleHint() && !isHidden() && rootView != null;
        // Repeated triggers with no change, such as a resume after the hint was already true, do
        // nothing.
        if (now == visible) return;
        visible = now;
        // The first true goes to onFirstLoad instead of onFragmentVisibleChange(true); later shows
        // and every hide go to onFragmentVisibleChange.
        if (now && !loaded) {
            loaded = true;
            onFirstLoad();
        } else {
            onFragmentVisibleChange(now);
        }
    }

    public AppCompatActivity getCurrentActivity() {
        // Null when detached; the cast assumes an AppCompatActivity host.
        return (AppCompatActivity) getActivity();
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    /** A child page of this page finished its refresh (the page may end its own refresh then). */
    public void onFinishRefresh() {
    }

    /** A slide clicked in the page's banner: true when it was an ad slide and was handled here (this page shows no ad slides). */
    protected boolean adSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
        return false;
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public void setVisibility(int id, boolean visible) {
        // false means GONE, not INVISIBLE, so the view takes no space.
        setVisibility(findViewById(id), visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // Ignored when the id is missing or not a TextView.
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) view.setText(text);
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    /** Shows the title bar's right picture (iv_top_right) and makes it and view_top_right clickable. */
    public void setRightPic(int resId, View.OnClickListener listener) {
        // If iv_top_right is absent nothing changes; otherwise the picture and the wider
        // view_top_right area share the listener.
        ImageView iv = findViewById(com.app.core.R.id.iv_top_right);
        if (iv == null) return;
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
        iv.setOnClickListener(listener);
        View area = findViewById(com.app.core.R.id.view_top_right);
        if (area != null) area.setOnClickListener(listener);
    }

    @Override
    public void showToast(String msg) {
        // Empty text and a detached fragment are ignored; the activity's toast is preferred
        // because it posts to the main thread.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            if (getActivity() instanceof CoreActivity) ((CoreActivity) getActivity()).showToast(msg);
            else Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        // getString needs an attached fragment, hence the context check first.
        if (getContext() != null) showToast(getString(resId));
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        // Without a CoreActivity host no progress is shown.
        if (getActivity() instanceof CoreActivity) ((CoreActivity) getActivity()).showProgress(resId, cancelable, canceledOnTouchOutside);
    }

    @Override
    public void showProgress() {
        // Message id 0 means empty text in CoreActivity.
        showProgress(0, true, false);
    }

    @Override
    public void hideProgress() {
        if (getActivity() instanceof CoreActivity) ((CoreActivity) getActivity()).hideProgress();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /** Hides the progress and ends the refresh / load-more of smartRefreshLayout. */
    @Override
    public void requestDataFinish() {
        // Ends both refresh and load-more, whichever was running; subclasses call it when a
        // request answers.
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void netUnable() {
        if (getActivity() instanceof CoreActivity) ((CoreActivity) getActivity()).netUnable();
    }

    @Override
    public void netUnablePrompt() {
        // Same as netUnable here.
        netUnable();
    }
}
