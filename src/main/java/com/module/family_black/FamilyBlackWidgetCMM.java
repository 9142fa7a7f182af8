/*
 * Hosts a pull-to-refresh list of users for the key from getParamStr. Refresh and load-more
 * gestures go to FamilyBlackPresenter, and the adapter is redrawn whenever the presenter reports
 * data. The adapter receives the presenter field in onCreateContent, so the presenter must already
 * exist through getPresenter by then. onAfterCreate sets the key and starts the first load. Avatar
 * and item taps reach this widget but do nothing here.
 */
package com.module.family_black;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 家族加黑名单
 */
public class FamilyBlackWidgetCMM extends BaseWidget implements FamilyBlackView {

    private SwipeRecyclerView recyclerView;
    protected FamilyBlackAdapter adapter;
    protected FamilyBlackPresenter presenter;

    public FamilyBlackWidgetCMM(Context context) {
        super(context);
    }

    public FamilyBlackWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyBlackWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_black_moliao);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//设置布局管理器
        recyclerView.setItemAnimator(null);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // The adapter keeps this presenter reference and reads its list on every bind.
        adapter = new FamilyBlackAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String paramStr = getParamStr();
        // The key is set before the first refresh because every request passes it.
        presenter.setParamStr(paramStr);
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataLoaded(boolean empty) {
        // Ends the refresh or load state, passing the isLastPaged flag from the paging state the
        // presenter just stored.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // tv_empty is shown only when the presenter's list is empty after a load or removal.
        if (empty) {
            setVisibility(R.id.tv_empty, true);
        } else {
            setVisibility(R.id.tv_empty, false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyBlackPresenter(this);
        }
        return presenter;
    }

    /**
     * 头像点击事件
     *
     * @param position
     */
    @Override
    public void onAvatarClick(int position) {
    }

    /**
     * 其余点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
    }
}
