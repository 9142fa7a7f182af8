/*
 * Shows one room's online users in a list that supports pull-to-refresh and load-more. The room id
 * travels in the arguments bundle from newInstance to onCreateContent, which hands it to the
 * presenter. The presenter fetches pages and calls back onUserListChanged to redraw and
 * requestDataFinish to stop the loading footer. Data is refreshed on first load, each time the
 * fragment becomes visible, and on pull-down. A tapped user is posted on the default EventBus for
 * whatever subscribes to User events.
 */
package com.module.voiceroom.dialog.onlineranking;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.module.voiceroom.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineRankFragment extends BaseFragment implements OnlineRankView {

    private RecyclerView recyclerView;

    private OnlineRankAdapter adapter;

    private OnlineRankPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter lazily. It must exist before onCreateContent runs, because that
        // method hands it to the adapter and sets the room id on it.
        return ensurePresenter();
    }

    /**
     * 新建
     *
     */
    public static OnlineRankFragment newInstance(int roomId) {
        Bundle bundle = new Bundle();
        // The key "room_id" must match the one read back in onCreateContent.
        bundle.putInt("room_id", roomId);
        OnlineRankFragment fragment = new OnlineRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Refreshes each time the page turns visible, so coming back to it reloads the list
            // from the first page.
            presenter.refresh();
        }
    }

    @Override
    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            // This fragment receives both callbacks: onRefresh reloads from the first page and
            // onLoadMore asks for the next one.
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking_online);
        // Registered here and unregistered in onDestroy, so the fragment stays on the default bus
        // for its whole life.
        EventBus.getDefault().register(this);
        int roomId = getArguments().getInt("room_id");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setAdapter(adapter = new OnlineRankAdapter(presenter));
        presenter.setRoomId(roomId);
    }

    public void onRoomUpdated() {
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // 刷新完成
        if (presenter.getUserListData().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onUserListChanged(boolean empty) {
        if (adapter != null) {
            // The empty flag is ignored. A full redraw is enough because the adapter reads rows
            // straight from the presenter.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserSelected(User user) {
        EventBus.getDefault().post(user);
    }

    @Subscribe
    public void onEventMainThread(String event) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    public OnlineRankPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new OnlineRankPresenter(this);
        }
        return presenter;
    }
}
