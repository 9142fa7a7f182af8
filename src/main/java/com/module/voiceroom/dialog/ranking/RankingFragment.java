/*
 * Shows a voice-room leaderboard as a three-slot podium grid above a scrolling list, with day,
 * week and month tabs. The fragment builds its views, gives RankingPresenter the room id, board
 * tag and starting range, and starts loading. The presenter then calls back through RankingView to
 * mark the selected tab, relabel tabs from the server, refresh both adapters and report user
 * clicks. Both adapters read their rows straight from the same presenter instance, and tapped
 * users are posted on EventBus. Pull-to-refresh and load-more both re-run the presenter's load.
 */
package com.module.voiceroom.dialog.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.module.voiceroom.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通用排行榜
 */
public class RankingFragment extends BaseFragment implements RankingView {

    /**
     * Argument keys written by newInstance and read back in onCreateContent.
     */
    private static final String KEY_DATA_TAG = "data_tag";
    private static final String KEY_ROOM_ID = "room_id";

    private RecyclerView headerRecycler;
    private RecyclerView listRecycler;
    private RankingPresenter presenter;
    private AnsenTextView dayTab;
    private AnsenTextView weekTab;
    private AnsenTextView monthTab;
    private RankingTopAdapter headerAdapter;
    private RankingListAdapter rankingAdapter;
    private List<AnsenTextView> tabViews;
    /**
     * Each tab maps to a time range. The presenter stores the range, updates tab highlighting
     * through updateTabSelection and reloads.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.atv_day) {
                presenter.setTimeRange("day");
            } else if (viewId == R.id.atv_week) {
                presenter.setTimeRange("week");
            } else if (viewId == R.id.atv_month) {
                presenter.setTimeRange("month");
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    /**
     * onCreateContent reads both values from the arguments bundle, so instances should be created
     * here.
     */
    public static RankingFragment newInstance(String dataTag, int roomId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA_TAG, dataTag);
        bundle.putInt(KEY_ROOM_ID, roomId);
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        String type = args.getString(KEY_DATA_TAG);
        int roomId = args.getInt(KEY_ROOM_ID);

        AnsenLinearLayout llTabContainer = (AnsenLinearLayout) findViewById(R.id.ll_type_tab_container);
        dayTab = (AnsenTextView) findViewById(R.id.atv_day);
        weekTab = (AnsenTextView) findViewById(R.id.atv_week);
        monthTab = (AnsenTextView) findViewById(R.id.atv_month);

        // The charm board restyles the tab container and the three tabs with other colours, then
        // calls nW0 on each tab.
        if (TextUtils.equals(type, "charm")) {
            llTabContainer.setStrokeColor(Color.parseColor("#FFDCFD"));
            int strokeColor = Color.parseColor("#FF498F");
            dayTab.getShape().pr31 = strokeColor;
            weekTab.getShape().pr31 = strokeColor;
            monthTab.getShape().pr31 = strokeColor;
            dayTab.nW0();
            weekTab.nW0();
            monthTab.nW0();
        }

        // Order matters: showTabs pairs server tabs with these views by index, so day, week and
        // month line up with tabs 0, 1 and 2 as used by the presenter's loadData.
        tabViews = new ArrayList<>();
        tabViews.add(dayTab);
        tabViews.add(weekTab);
        tabViews.add(monthTab);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        headerRecycler = (RecyclerView) findViewById(R.id.rv_header);
        // Three columns hold the podium's three slots.
        headerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Both adapters pull rows from the presenter, so it must already exist here;
        // ensurePresenter, reached through getPresenter, creates it.
        headerAdapter = new RankingTopAdapter(presenter);
        headerRecycler.setAdapter(headerAdapter);

        listRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rankingAdapter = new RankingListAdapter(presenter);
        listRecycler.setAdapter(rankingAdapter);

        // setTimeRange already starts a request, and the loadData after it starts another. Only
        // the later request's response is delivered, because of the presenter's request sequence
        // check. An empty tag falls back to "fortune".
        presenter.setRoomId(roomId);
        presenter.setDataTag(TextUtils.isEmpty(type) ? "fortune" : type);
        presenter.setTimeRange("day");
        presenter.loadData();
    }

    /**
     * Switches the board tag but keeps the current time range, then reloads.
     */
    public void reload(String type) {
        presenter.setDataTag(TextUtils.isEmpty(type) ? "fortune" : type);
        presenter.loadData();
    }

    @Override
    protected void addViewAction() {
        // Refresh and load more call back into onRefresh and onLoadMore below.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
        if (tabViews != null) {
            for (AnsenTextView view : tabViews) {
                view.setOnClickListener(tabClickListener);
            }
        }
    }

    /**
     * Lazily creates the single presenter so that getPresenter and both adapters share one
     * instance.
     */
    public RankingPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }


    @Subscribe
    public void onEventMainThread(String str) {

    }

    @Override
    public void onUserClick(User user) {
        // The clicked user is broadcast for another component to act on.
        EventBus.getDefault().post(user);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void updateTabSelection(String timeRange) {
        // Exactly one tab is selected when timeRange is one of the three ranges; any other value
        // deselects all of them. timeRange must not be null.
        setSelected(dayTab, timeRange.equals("day"));
        setSelected(weekTab, timeRange.equals("week"));
        setSelected(monthTab, timeRange.equals("month"));
    }

    @Override
    public void onDataChanged(boolean listEmpty) {
        // listEmpty reflects the whole response before the top three are split off, so the empty
        // text appears only when the response had no users.
        setVisibility(R.id.tv_empty,listEmpty);
        if (rankingAdapter!=null)
            rankingAdapter.notifyDataSetChanged();
        if (headerAdapter!=null)
            headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load more re-runs the same request as refresh; the presenter clears and refills the list
        // from the new response rather than appending to it.
        presenter.loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadData();
    }

    @Override
    public void showTabs(List<TabMenu> tabList) {
        // A missing or empty tab list leaves the current tab labels and the presenter's tabs
        // unchanged.
        if (tabList == null || tabList.isEmpty()) {
            return;
        }
        // Stored tabs switch the presenter's loadData to the per-tab URL request.
        presenter.setTabs(tabList);
        // All tabs are hidden first, then the first tabList.size() views are shown with server
        // titles. For example, two tabs show day and week and leave month invisible; tabs beyond
        // the third are ignored. INVISIBLE keeps their space in the row.
        for (AnsenTextView view : tabViews) {
            setVisibility(view, View.INVISIBLE);
        }
        for (int i = 0; i < tabList.size(); i++) {
            if (i < tabViews.size()) {
                AnsenTextView view = tabViews.get(i);
                if (view != null) {
                    setText(view, tabList.get(i).getTitle());
                    setVisibility(view, View.VISIBLE);
                }
            }
        }
    }

}
