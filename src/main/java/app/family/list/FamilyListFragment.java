/*
 * Shows the family page: the user's own family card, an image banner and a pager of family tabs,
 * all filled through the FamilyListView callbacks this fragment implements for
 * FamilyListPresenter. The first load fetches banners, the tab list and the family. Later
 * visibility changes, pull-to-refresh and (when the title-bar flag from newInstance is true) each
 * resume fetch parts of that again. showFamily or showNoFamily toggles the card and the
 * create-family button, showBanners fills the banner, and onFamilyListLoaded builds the tabs once
 * and then reuses them. getPresenter lazily creates the presenter and image loader, which the
 * other methods use without null checks.
 */
package app.family.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.family.R;

import com.app.activity.BaseFragment;
import com.app.adapter.FamilyTabAdapter;
import com.app.controller.AppServiceFacade;
import com.app.dialog.SearchDialog;
import com.app.executor.ThreadPoolManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.titlebar.TitleBarHelper;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.bravatro.kiwi.adapter.BannerAdapter;

import app.family.tab.FamilyTabFragment;

import java.util.List;

public class FamilyListFragment extends BaseFragment implements FamilyListView {

    private ConstraintLayout rootLayout;
    private Banner banner;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FamilyTabAdapter tabAdapter;
    private FamilyListPresenter presenter;

    private FrameAvatarView avatarView;

    private LevelView levelView;

    private TextView vitalityText;

    private TextView nameText;

    private TextView announcementText;

    private TextView personNumberText;

    private RecyclerView avatarList;

    /**
     * Parsed from the string parameter set by newInstance; when true, onResume reloads the family
     * card on every resume.
     */
    private boolean showTitleBar = false;

    private SearchDialog searchDialog;

    private ImageLoader imageLoader;

    /**
     * Set after the first null family list, so later null results skip initTabs instead of
     * repeating it.
     */
    private boolean nullListHandled;

    private AutoSvgaImageView svgaTagView;

    /**
     * Assigned only in onRefresh, to the tab fragment under the current tab.
     */
    private FamilyTabFragment currentTabFragment;

    private LevelView familyLevelView;
    private ImageView voiceRoomStatusIcon;

    /**
     * The flag travels as a string parameter and is read back with Boolean.valueOf, which yields
     * true only for "true" in any letter case.
     */
    public static FamilyListFragment newInstance(boolean isTitleBg) {
        FamilyListFragment granchandFragment = new FamilyListFragment();
        setParamStr(granchandFragment, String.valueOf(isTitleBg));
        return granchandFragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        showTitleBar = Boolean.valueOf(getParamStr());
        setContentView(R.layout.widget_family_list_gkug);
        super.onCreateContent(savedInstanceState);

        rootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        voiceRoomStatusIcon = (ImageView) findViewById(R.id.iv_voice_room_status);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);

        levelView = (LevelView) findViewById(R.id.tv_family_level);
        familyLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        personNumberText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        svgaTagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        // The refresh layout comes from the base class; refresh is on and load-more off, so only a
        // pull-down reaches onRefresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        View layout = findViewById(R.id.layout_title);
        TitleBarHelper.getInstance().adjustTitleBar(getActivity(),layout);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The family card stays hidden until showFamily decides to reveal it.
        setVisibility(rootLayout, View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the flag, reloads rely on onFirstLoad, visibility changes and pull-to-refresh
        // instead.
        if (showTitleBar) {
            presenter.loadFamily();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "FamilyListPageFragment";
        // Only the first load requests the tab list; later visibility changes refetch just the
        // family and banners.
        presenter.loadBanners("family_activity");
        presenter.loadFamilyList();
        presenter.loadFamily();
        MLog.d("devlog", "FamilyListPageFragment onFirstLoad ");
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The card is hidden before the reload so stale data is not shown until the new result
            // reaches showFamily.
            setVisibility(rootLayout, View.GONE);
            presenter.loadFamily();
            presenter.loadBanners("family_activity");
        }
        // The visibility change is passed on to every attached BaseFragment tab; fragments not yet
        // added are skipped.
        if (tabAdapter != null) {
            for (Fragment fragmet : tabAdapter.getFragments()) {
                if (fragmet instanceof BaseFragment && fragmet.isAdded()) {
                    ((BaseFragment) fragmet).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Clicks on the top-left view end here with no action.
            if (id == R.id.view_top_left) {
                return;
            }
            if (id == R.id.view_top_right) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                //我的家族点击家族卡片事件
                if (presenter.getFamily() != null) {
                    presenter.getFamilyController().openFamilyDetail(presenter.getFamily());
                }
            } else if (id == R.id.tv_create_family) {
                presenter.loadMyFamily();
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.view_top_left, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        // In restricted mode the search icon is never set, so the search dialog cannot be opened
        // from the title bar.
        if (!presenter.isRestrictedMode()) {
            setRightPic(R.mipmap.icon_search, clickListener);
        }
        //设置下拉刷新监听
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void showSearchDialog() {
        // The dialog is built once and reused; its search text goes to presenter.requestJoin, and
        // closing it does nothing.
        if (null == searchDialog) {
            searchDialog = new SearchDialog(getContext(), new SearchDialog.SearchListener() {
                @Override
                public void onSearch(String searchString) {
                    presenter.requestJoin(searchString);
                }

                @Override
                public void onClose(String searchString) {

                }
            });
        }
        searchDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        //刷新请求完成时隐藏加载中动画
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showFamily(Family family) {
        // Restricted mode hides both the card and the create-family button even when a family
        // exists.
        if (family == null || presenter.isRestrictedMode()) {
            setVisibility(rootLayout, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
        } else {
            /**
             * 展示家族
             */
            setVisibility(R.id.tv_create_family, View.GONE);
            setVisibility(rootLayout, View.VISIBLE);
            setText(nameText, family.getName());
            setText(announcementText, family.getDescriptions());
            setText(vitalityText, family.getActive_score_text());
            setText(personNumberText, String.valueOf(family.getUser_num()));

            if (null != avatarView) {
                avatarView.setAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_info(),false);
            }
            levelView.setLevel(family.getLevel_info());
            familyLevelView.setLevel(family.getLevel_info());
            TagInfo tag = family.getTag();
            // The level row shows only when there is no tag and the voice room status is not 1;
            // for example, a null tag with status 1 still shows the tags row.
            if (tag == null && family.getVoice_room_status() != 1) {
                setVisibility(R.id.ll_family_level, View.VISIBLE);
                setVisibility(R.id.ll_tags, View.GONE);
            } else {
                /**
                 * 显示标签栏
                 */
                setVisibility(R.id.ll_family_level, View.GONE);
                setVisibility(R.id.ll_tags, View.VISIBLE);
            }
            // Hidden first and shown again only for a tagged family, so an earlier tag does not
            // linger.
            setVisibility(R.id.svga_tag, View.GONE);
            if (tag != null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                /*
                 *查看标签是否为动图
                 * isSvga 为true时为svga
                 * isSvga 为false时为普通图片
                 */
                if (tag.isSvga()) {
                    svgaTagView.loadSvga(tag.getTag_url());
                } else {
                    // For a static image the view is sized from the width and height BaseUtil
                    // reads from the URL, each passed through dp2px; if no size comes back the
                    // current layout size is kept.
                    Size imageSizeByUrl = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (imageSizeByUrl != null) {
                        // This cast requires the tag view's parent to be a LinearLayout.
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) svgaTagView.getLayoutParams();
                        linearLayoutParams.width = DisplayHelper.dp2px(imageSizeByUrl.getWidth());
                        linearLayoutParams.height = DisplayHelper.dp2px(imageSizeByUrl.getHeight());
                        svgaTagView.setLayoutParams(linearLayoutParams);
                    }
                    imageLoader.displayImage(tag.getTag_url(), svgaTagView);
                }
            }

            if (family.getVoice_room_status() == 1){
                setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
                imageLoader.displayResource(R.mipmap.iocn_voice_room_status, voiceRoomStatusIcon);
            } else {
                setVisibility(R.id.iv_voice_room_status, View.GONE);
            }

            // Each showFamily call attaches a new horizontal layout manager and a new member
            // adapter, replacing the previous ones.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            avatarList.setLayoutManager(linearLayoutManager);

            avatarList.setAdapter(new FamilyMemberAdapter(presenter));
        }
    }

    @Override
    public void showNoFamily() {
        setVisibility(rootLayout, View.GONE);
        // With no family, the create button appears unless restricted mode is on.
        setVisibility(R.id.tv_create_family, presenter.isRestrictedMode() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> BannerList, String type) {
        // A null or empty list hides the banner. Otherwise an existing adapter just gets the new
        // data, and only the first non-empty list sets up the adapter, lifecycle observer, dot
        // indicator and click handler.
        if (null != BannerList && BannerList.size() > 0) {
            if (banner.getAdapter() != null) {
                banner.setDatas(BannerList);
            } else {
                BannerAdapter adapter = new BannerAdapter(BannerList);
                banner.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getActivity())).
                        setOnBannerListener((data, position) -> onBannerClick(BannerList, data, position));
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void onBannerClick(List BannerList, Object data, int position) {
        // The click reads the item passed by the banner, so it matches the data currently shown.
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) data;
        if (null != banner) {
            // Only a non-empty redirect URL is opened through the app router; any other banner
            // click does nothing.
            if (!TextUtils.isEmpty(banner.getRedirect_url())) {
                presenter.getAppController().getRouter().openUrl(banner.getRedirect_url());
                return;
            }
        }
    }

    @Override
    public void onFamilyListLoaded(FamilyListP familyListP) {
        if (familyListP == null) {
            // A null list builds the empty tab adapter just once. A later non-null result still
            // gets through, because initTabs forwards its tabs to the existing adapter.
            if (!nullListHandled) {
                initTabs((List<TabMenu>) null);
                nullListHandled = true;
            }
            return;
        } else {
            // A non-null result is cached under "family_list" before its tabs are built.
            AppServiceFacade.getCache().put("family_list", familyListP);
        }
        initTabs(familyListP.getTabs());
    }

    protected synchronized void initTabs(final List<TabMenu> tabs) {
        // While the fragment is not attached, the call retries every 100 ms on the main executor,
        // since the child fragment manager needs an attached fragment.
        if (!this.isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, 100);
            return;
        }
        // Tabs are built only once per fragment. Later calls pass fresh tab lists to the pager
        // through reInitFragments.
        if (tabAdapter != null) {
            // Once the adapter exists, each later tab list goes straight to reInitFragments.
            reInitFragments(tabs);
            return;
        }
        tabAdapter = new FamilyTabAdapter(getChildFragmentManager());
        tabAdapter.bindViews(viewPager, tabLayout);
        // A null or empty list leaves the adapter bound to the pager with no tabs.
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        }
    }

    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        // Nothing changes for a null or empty list or before the adapter exists, so the current
        // tabs stay.
        if (tabs == null || tabAdapter == null || tabs.size() == 0) {
            return;
        }
        Fragment target;
        for (TabMenu tabMenu : tabs) {
            // Fragments are reused per tab when findFragment returns one, so reloads keep their
            // state; only unmatched tabs get a new FamilyTabFragment.
            target = tabAdapter.findFragment(tabMenu);
            if (target == null) {
                target = new FamilyTabFragment(tabMenu);
            }
            tabMenu.setFragment(target);
        }
        // The adapter receives the full list with a fragment set on each entry.
        tabAdapter.setTabs(tabs);
    }


    @Override
    public BasePresenter getPresenter() {
        // Both objects are created lazily here, and the rest of the fragment dereferences them
        // directly, so this must run before the other callbacks.
        if (null == presenter) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }

        return presenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The family reloads on every pull; tab refresh and banner reload wait until the tab
        // adapter and tab layout exist.
        presenter.loadFamily();
        if (tabAdapter != null && tabLayout != null) {
            // The current tab index picks the fragment; a null result skips refreshData.
            currentTabFragment = (FamilyTabFragment) tabAdapter.getFragment(tabLayout.getCurrentTab());
            if (currentTabFragment != null) {
                currentTabFragment.refreshData();
            }
            presenter.loadBanners("family_activity");
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and cleared, then the tab adapter is released, before the base
        // class runs its own onDestroy.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (tabAdapter != null) {
            tabAdapter.release();
        }
        super.onDestroy();
    }

}
