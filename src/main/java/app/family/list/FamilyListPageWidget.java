/*
 * Runs the family list screen: a banner, a card for the user's own family, and a tab strip over a
 * pager of FamilyTabFragment pages. The presenter, made lazily in getPresenter, sends every
 * request, and its answers come back through the FamilyListView methods showFamily, showNoFamily,
 * showBanners and onFamilyListLoaded. Banners and tabs load once after creation, the card reloads
 * on each resume, and a pull reloads the card and, once tabs exist, the selected page and the
 * banners. Whether the card and the create button show depends on the family returned and on
 * presenter.isRestricted().
 */
package app.family.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import bzq.vnui.pccnth.R;
import app.family.tab.FamilyTabFragment;

import com.app.activity.BaseWidget;
import com.app.adapter.FamilyTabAdapter;
import com.app.controller.AppServiceFacade;
import com.app.dialog.SearchDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.adapter.BannerAdapter;
import com.bravatro.kiwi.view.DrawTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class FamilyListPageWidget extends BaseWidget implements FamilyListView {

    private Banner banner;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FrameAvatarView avatarView;
    private LevelView levelView;
    private LevelView secondLevelView;
    private ImageView voiceRoomStatusView;
    private TextView familyNameView;
    private TextView announcementView;
    private TextView memberCountView;
    private TextView vitalityNumberView;
    private RecyclerView avatarList;
    private AutoSvgaImageView tagSvgaView;
    private DrawTextView detailView;
    private ConstraintLayout rootLayout;
    /**
     * Every use below dereferences this without a null check, so getPresenter must have run before
     * clicks, onAfterCreate, onResume or refreshes reach it.
     */
    private FamilyListPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Set during onRefresh to the page of the selected tab, then told to refresh.
     */
    private FamilyTabFragment currentFragment;
    /**
     * Null until the first onFamilyListLoaded; once set, it blocks later tab rebuilds and enables
     * the page and banner refresh in onRefresh.
     */
    private FamilyTabAdapter tabAdapter;
    /**
     * Null until the first search tap.
     */
    private SearchDialog searchDialog;
    private String familyId;
    /**
     * Serves every id wired in addViewAction; the search id reaches it only for users who are not
     * restricted, since only then is it wired.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                // Opens the detail of the family the presenter holds; a tap does nothing while it
                // holds none.
                if (presenter.getFamily() != null)
                    presenter.getRouteManager().openFamilyDetail(presenter.getFamily());
            } else if (id == R.id.tv_create_family) {
                presenter.loadMyFamily();
            }
        }
    };

    /**
     * The three constructors match the standard View constructors for code, XML inflation and
     * styled inflation, and only pass their arguments on.
     */
    public FamilyListPageWidget(Context context) {
        super(context);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout and looks up every view once; the display methods below use most of
     * these fields without null checks, so the lookups must come first.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_list_gkug);

        familyId = getParamStr();

        rootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        levelView = (LevelView) findViewById(R.id.tv_family_level);
        secondLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        voiceRoomStatusView = (ImageView) findViewById(R.id.iv_voice_room_status);
        familyNameView = (TextView) findViewById(R.id.tv_family_name);
        announcementView = (TextView) findViewById(R.id.tv_family_announcement);
        memberCountView = (TextView) findViewById(R.id.tv_person_number);
        vitalityNumberView = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        detailView = (DrawTextView) findViewById(R.id.tv_family_detail);
        tagSvgaView = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        // Pull-to-refresh is on and load-more is off, so this widget only answers onRefresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The card starts hidden and only showFamily makes it visible.
        setVisibility(rootLayout, View.GONE);


        // Banners and tabs load once here, while the family itself reloads on every resume.
        presenter.loadBanners("family_activity");
        presenter.loadFamilyList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card stays hidden until loadFamily returns, so stale family data is not shown while
        // it reloads.
        setVisibility(rootLayout, View.GONE);
        presenter.loadFamily();

    }

    /**
     * Wires the taps to clickListener and makes this widget the refresh listener.
     */
    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_create_family, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // Restricted users get no search icon and no search click handler.
        if (!presenter.isRestricted()) {
            setImageResource(R.id.iv_top_right, R.mipmap.icon_search);
            setViewOnClick(R.id.view_top_right, clickListener);
        }
        // Pulls on the refresh layout now arrive in onRefresh below.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void showSearchDialog() {
        // The dialog is created on first use and reused afterwards.
        if (searchDialog == null) {
            searchDialog = new SearchDialog(getContext(), new SearchDialog.SearchListener() {
                @Override
                public void onSearch(String key) {
                    // The typed key goes straight to presenter.requestJoin; the dialog's close
                    // callback does nothing here.
                    presenter.requestJoin(key);
                }

                @Override
                public void onClose(String toast) {

                }
            });
        }
        searchDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also ends the pull-to-refresh animation, guarded in case the refresh layout was never
        // found.
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }


    /**
     * Fills the card from one Family; the create button is always hidden, and the card shows only
     * for a non-null family and an unrestricted user.
     */
    @Override
    public void showFamily(Family family) {
        // A restricted user sees neither the family card nor the create button, even when a family
        // is returned.
        if (family == null || presenter.isRestricted()) {
            setVisibility(rootLayout, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);

            return;
        }
        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(rootLayout, View.VISIBLE);

        setText(familyNameView, family.getName());
        setText(announcementView, family.getDescriptions());
        setText(vitalityNumberView, family.getActive_score_text());
        setText(memberCountView, String.valueOf(family.getUser_num()));
        avatarView.setAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_url(), false);
        // Both level views get the same level info.
        levelView.setLevel(family.getLevel_info());
        secondLevelView.setLevel(family.getLevel_info());
        TagInfo tag = family.getTag();
        // The tag row replaces the level row when there is a tag or the voice room is live (status
        // 1); otherwise only the level row shows.
        if (tag != null || family.getVoice_room_status() == 1) {
            setVisibility(R.id.ll_family_level, View.GONE);
            setVisibility(R.id.ll_tags, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_family_level, View.VISIBLE);
            setVisibility(R.id.ll_tags, View.GONE);
        }
        // The tag view is hidden first so a family without a tag does not keep the tag shown for
        // an earlier family.
        setVisibility(R.id.svga_tag, View.GONE);
        if (tag != null) {
            setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag.isSvga()) {
                tagSvgaView.loadSvga(tag.getTag_url());
            } else {
                // The view is resized only when a size can be read from the URL; otherwise it
                // keeps its layout size.
                Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                if (size != null) {
                    // The cast requires the tag view's parent to be a LinearLayout; any other
                    // parent would throw ClassCastException here.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                    // Example: a size of 40 by 16 read from the URL sets the view to dp2px(40) by
                    // dp2px(16) pixels.
                    layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                    layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                    tagSvgaView.setLayoutParams(layoutParams);
                }
                imageLoader.displayImage(tag.getTag_url(), tagSvgaView);
            }
        }
        // Example: tag null and status 1 shows ll_tags, hides svga_tag and shows the voice room
        // icon; tag null and status 0 shows only ll_family_level and hides the icon.
        if (family.getVoice_room_status() == 1) {
            setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
            imageLoader.displayResource(R.mipmap.iocn_voice_room_status, voiceRoomStatusView);
        } else {
            setVisibility(R.id.iv_voice_room_status, View.GONE);
        }

        // A new layout manager and adapter are set on every call, and the adapter reads members
        // from the presenter's current family.
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(topLayoutManager);
        FamilyMemberAdapter memberAdapter = new FamilyMemberAdapter(presenter);
        avatarList.setAdapter(memberAdapter);
    }

    @Override
    public void showNoFamily() {
        setVisibility(rootLayout, View.GONE);
        // With no family the card is hidden, and the create button shows only to users who are not
        // restricted.
        setVisibility(R.id.tv_create_family, presenter.isRestricted() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns early once onDestroy has released the banner, so a late answer touches nothing.
     */
    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners, String tag) {
        if (banner == null) {
            return;
        }
        if (banners != null && banners.size() > 0) {
            // Once the banner has an adapter, only its data is replaced; the lifecycle observer,
            // indicator and click listener are attached only once.
            if (banner.getAdapter() != null) {
                banner.setDatas(banners);
            } else {
                BannerAdapter bannerAdapter = new BannerAdapter(banners);
                // The lifecycle observer ties the banner to the activity's lifecycle, and the
                // circle indicator marks the current page.
                banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(getActivity())
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setOnBannerListener((o, position) -> onBannerClick(banners, o, position));
            }
        } else {
            // The banner is hidden on an empty list but is never shown again by a later non-empty
            // list.
            setVisibility(banner, View.GONE);
        }
    }

    /**
     * The clicked object is cast to the app's Banner bean, so the banner's items must be of that
     * type.
     */
    private void onBannerClick(List banners, Object o, int position) {
        // Uses the clicked item supplied by the banner, which reflects any list passed later to
        // setDatas.
        com.app.model.protocol.bean.Banner clickedBanner = (com.app.model.protocol.bean.Banner) o;
        if (clickedBanner == null || TextUtils.isEmpty(clickedBanner.getRedirect_url())) {
            return;
        }
        // Items without a redirect URL are ignored above; others open through the app router.
        presenter.getAppController().getRouter().openUrl(clickedBanner.getRedirect_url());
    }


    //设置TabLayout
    @Override
    public void onFamilyListLoaded(FamilyListP darenTopP) {
        // 如果V已经销毁 在返回已经无法获取Context 比较关键这里如果不判空可能出现崩溃
        if (tabAdapter != null || mActivity == null) return;
        // The raw response is cached under "family_list" before any null check, so a null response
        // is cached as well.
        AppServiceFacade.getDataCache().put("family_list", darenTopP);
        // Uses the activity's fragment manager, so the tab pages belong to the activity rather
        // than to this widget.
        tabAdapter = new FamilyTabAdapter(mActivity.getSupportFragmentManager());
        tabAdapter.bindViews(viewPager, tabLayout);
        if (darenTopP != null) {
            if (darenTopP.getTabs() != null) {
                List<TabMenu> tabMenus = darenTopP.getTabs();
                for (TabMenu tabMenu : darenTopP.getTabs()) {
                    // An existing fragment for the tab is reused, so a fragment already held by
                    // the fragment manager is not duplicated.
                    Fragment fragment = tabAdapter.findFragment(tabMenu);
                    if (fragment == null) {
                        fragment = new FamilyTabFragment(tabMenu);
                    }
                    // The fragment is stored on the TabMenu itself before the whole list is handed
                    // to setTabs.
                    tabMenu.setFragment(fragment);
                }
                tabAdapter.setTabs(tabMenus);
            }
            // When the response or its tab list is null, the adapter stays bound with no tabs, and
            // the guard above still blocks any rebuild.
            return;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter and image loader are created lazily here, so they exist only after this
        // method is called.
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Runs on every pull, even before the tabs exist.
        presenter.loadFamily();

        // The current tab and banners refresh only after the tabs are built; before that, a pull
        // refreshes just the family card.
        if (tabAdapter != null && tabLayout != null) {
            //获取当前页面
            currentFragment = (FamilyTabFragment) tabAdapter.getFragment(tabLayout.getCurrentTab());
            if (currentFragment != null) {
                currentFragment.refresh();
            }
            //刷新 banner
            presenter.loadBanners("family_activity");
        }
    }

    /**
     * Releases the banner and the tab adapter before the base class finishes destruction.
     */
    @Override
    public void onDestroy() {
        // The banner reference is cleared so showBanners returns early after destruction.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        // The adapter is released but kept set, so onFamilyListLoaded still returns early
        // afterwards.
        if (tabAdapter != null) tabAdapter.release();
        super.onDestroy();
    }
}
