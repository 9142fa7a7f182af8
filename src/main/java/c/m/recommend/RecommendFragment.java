/*
 * Keeps one growing list of users, filled page by page from the user controller for the style
 * getListStyle returns, and draws it with an inner adapter that reads that list. The first visible
 * show and refreshData both load a first page that replaces the list. Reaching the end loads the
 * page after lastPage and appends it. Every answer, good or failed, ends the load-more footer and
 * tells the parent page, so the parent's own pull-to-refresh can stop. Subclasses change only the
 * style.
 */
package c.m.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.AppServiceFacade;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.voicechat.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A home sub-tab: a page of users from the backend for the tab's list style ("recommend" by
 * default; the menu's style otherwise), more pages as the user scrolls to the end; pulling the
 * home tab calls refreshData, and the home tab hears onFinishRefresh when the list came. A click
 * opens the user's profile.
 */
public class RecommendFragment extends BaseFragment {
    /**
     * Both menu and parentPage are null when built with the no-argument constructor; the page then
     * loads "recommend" and informs no parent.
     */
    private TabMenu menu;
    private BaseFragment parentPage;
    private final List<User> users = new ArrayList<>();
    /**
     * Last page received successfully; null until the first good answer, and the only record of
     * whether more pages exist.
     */
    private UserListP lastPage;
    private final UserAdapter adapter = new UserAdapter();

    public RecommendFragment() {
    }

    public RecommendFragment(TabMenu menu, BaseFragment parentPage) {
        this.menu = menu;
        this.parentPage = parentPage;
    }

    /** The list this page shows. */
    protected String getListStyle() {
        // An empty or null menu style falls back: a menu with style "vip" loads "vip", an empty
        // one loads "recommend".
        return menu != null && !TextUtils.isEmpty(menu.getStyle()) ? menu.getStyle() : "recommend";
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home_user_list);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh belongs to the parent tab, which calls refreshData; this layout only
        // loads more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        loadPage(null);
    }

    public void refreshData() {
        loadPage(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no page yet (first load failed or not arrived) or a page marked last, the footer is
        // closed with no more data instead of asking again.
        if (lastPage == null || lastPage.isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        loadPage(lastPage);
    }

    /**
     * A null after asks for the first page and makes the result replace the list; otherwise the
     * result is appended.
     */
    private void loadPage(final UserListP after) {
        AppServiceFacade.getUserController().loadFriendsOf(getListStyle(), after, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP p) {
                requestDataFinish();
                // The parent is told on failure too, so its pull never stays spinning.
                if (parentPage != null) parentPage.onFinishRefresh();
                // On a failed answer the list and lastPage stay as they were; a null answer shows
                // no toast.
                if (p == null || !p.isErrorNone()) {
                    if (p != null) showToast(p.getError_reason());
                    return;
                }
                if (after == null) users.clear();
                if (p.getUsers() != null) users.addAll(p.getUsers());
                lastPage = p;
                adapter.notifyDataSetChanged();
                // The empty text shows only when no users remain after the update, e.g. a first
                // page with no users.
                setVisibility(R.id.tv_empty, users.isEmpty());
            }
        });
    }

    /**
     * Reads the fragment's users list directly, so it must be notified after each change to that
     * list.
     */
    private class UserAdapter extends CommonAdapter<CommonViewHolder> {
        @Override
        protected int getDefaultLayoutId() {
            return R.layout.item_home_user;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        protected void bindItem(CommonViewHolder holder, int position) {
            User user = users.get(position);
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.setText(R.id.tv_age, user.getAge());
            // The age label is selected for men, so its drawable state can differ by sex.
            holder.setSelected(R.id.tv_age, user.isMan());
            holder.setText(R.id.tv_description, user.getDescription());
            // The placeholder avatar depends on the user's sex.
            holder.getImageLoader().displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
            holder.itemView.setOnClickListener(new OnNormalClickListener() {
                @Override
                public void onNormalClick(View view) {
                    AppServiceFacade.getFacade().openUserDetail(user.getId());
                }
            });
        }
    }
}
