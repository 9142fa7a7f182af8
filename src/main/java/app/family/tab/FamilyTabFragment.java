/*
 * Each page is tied to one tab code, which the TabMenu constructor stores as the fragment's
 * parameter string and load sends to fetchFamilyListByKey together with the previous answer as the
 * cursor (null for the first page). Answers gather in families, which the adapter binds row by
 * row; lastPage both decides whether load-more may ask again and serves as that cursor. A tap
 * reads the row position stored on the view and opens that family's detail through the presenter's
 * router.
 */
package app.family.tab;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.family.R;

import com.app.activity.BaseFragment;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.AppServiceFacade;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.view.BaseView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One category tab of the family list (the family tab and the family list page): the backend's
 * families for the tab's code, a page at a time (pull to refresh, pull up for the next page); a tap
 * opens the family's detail.
 */
public class FamilyTabFragment extends BaseFragment {
    /**
     * Holds every page loaded since the last first-page answer, in the order they came.
     */
    private final List<Family> families = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    /** The last page answered, null before the first. */
    private FamilyListP lastPage;
    /**
     * A plain presenter whose only job is to supply this fragment as the view for requests,
     * routing and response checks.
     */
    private final BasePresenter2 presenter = new BasePresenter2() {
        @Override
        public BaseView getView() {
            return FamilyTabFragment.this;
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * stores no tab code.
     */
    public FamilyTabFragment() {
    }

    public FamilyTabFragment(TabMenu tabMenu) {
        // The code travels in the parameter string, which load reads back through getParamStr.
        setParamStr(this, tabMenu.getCode());
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_tab);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        refreshData();
    }

    /** Loads the tab's first page again. */
    public void refreshData() {
        load(null);
    }

    /**
     * Called by the list page's pull-to-refresh on the selected tab; it does the same as
     * refreshData.
     */
    public void refresh() {
        refreshData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no page answered yet, or the last page already reached, load-more stops in the
        // no-more-data state without sending a request.
        if (lastPage == null || lastPage.isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            load(lastPage);
        }
    }

    /**
     * after is null for the first page; only then are the families cleared, so a refresh replaces
     * the list and a next page adds to it.
     */
    private void load(final FamilyListP after) {
        AppServiceFacade.getFamilyApi().fetchFamilyListByKey(getParamStr(), after, new RequestDataCallback<FamilyListP>(presenter) {
            @Override
            public void dataCallback(FamilyListP page) {
                // Called before any check, so it runs on every answer, failed ones included.
                requestDataFinish();
                if (!presenter.checkResponse(page, false) || getView() == null) {
                    return;
                }
                if (!page.isErrorNone()) {
                    showToast(page.getError_reason());
                    return;
                }
                if (after == null) {
                    families.clear();
                }
                // Stored before the families are added, so the next load-more continues from this
                // answer.
                lastPage = page;
                if (page.getFamilies() != null) {
                    families.addAll(page.getFamilies());
                }
                // Example: a first page that is also the last replaces the list and puts load-more
                // straight into the no-more-data state.
                if (page.isLastPaged() && smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The empty text shows exactly when no families are held after this answer.
                setVisibility(R.id.tv_empty, families.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is the tag stored under the view's own id; the size check drops a tap
            // on a row beyond the current list.
            int position = (int) v.getTag(v.getId());
            if (position < families.size()) {
                presenter.getRouter().openFamilyDetail(families.get(position));
            }
        }
    };

    private final CommonAdapter<CommonViewHolder> adapter = new CommonAdapter<CommonViewHolder>() {
        @Override
        protected int getItemLayoutId() {
            return R.layout.item_family_tab;
        }

        @Override
        protected void bindItem(CommonViewHolder holder, int position) {
            // The position indexes families directly, and getItemCount keeps it within the list.
            Family family = families.get(position);
            imageLoader.displayImageWithPlaceholder(family.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_name, family.getName());
            holder.setText(R.id.tv_descriptions, family.getDescriptions());
            holder.setText(R.id.tv_person_number, String.valueOf(family.getUser_num()));
            holder.setText(R.id.tv_active, family.getActive_score_text());
            holder.getLevelView(R.id.tv_family_level).setLevel(family.getLevel_info());
            // The position is bound along with the listener, so one listener serves every row.
            holder.setClickListener(clickListener, position);
        }

        @Override
        public int getItemCount() {
            return families.size();
        }
    };
}
