/*
 * Builds a home tab that combines a banner slider, a row of top menu cards, a scrolling TV news
 * strip, and a pager of recommend and nearby child fragments with pull-to-refresh, plus entry
 * icons for throw-ball, red packet, newbie task and birthday. getPresenter lazily creates the
 * YuanfenPresenter that every other method reads config, user and data from. onCreateContent binds
 * views, onAfterCreate sizes and wires them, and onFirstLoad starts the presenter's menu, news and
 * user-list loads whose callbacks fill the page. The active match mode lives in currentMode and is
 * changed by menu clicks, dialogs, resetMode and integer EventBus events. The fragment registers
 * on EventBus in onCreateContent and unregisters in onDestroy.
 */
package app.yuanfen;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.yuanfen.tvnews.TvNewsAdapter;
import app.yuanfen.tvnews.TvScrollViewCMM;
import c.m.nearby.NearbyFragment;
import c.m.recommend.RecommendFragment;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenRelativeLayout;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.adapter.FamilyTabAdapter;
import com.app.adapter.SmoothScrollViewHoldercmm;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppServiceFacade;
import com.app.dialog.GeneralDialog;
import com.app.executor.ThreadPoolManager;
import com.app.listener.NormalClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.app.views.guideview.highlight.GuideHighlightStep;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.util.MainThreads;
import com.bravatro.kiwi.util.ViewVisibilityUtil;
import com.bravatro.kiwi.view.LoadingTextView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the YuanfenView callbacks the presenter drives, and acts as the refresh listener of
 * the inherited smartRefreshLayout.
 */
public class YuanfenTabFragment extends BaseFragment implements YuanfenView, OnRefreshListener {

    private AppBarLayout appBarLayout;
    private View bgView;
    private ImageView topBgImage;
    private LoadingTextView videoTitleView;
    private LoadingTextView audioTitleView;
    private View taskGuideLayout;
    /**
     * Holds the nearby page whether it came from the fallback tabs in initTabs or from a "near"
     * menu in reInitFragments.
     */
    public NearbyFragment nearbyFragment;
    /**
     * Set on the same two paths as nearbyFragment, for the recommend page.
     */
    private RecommendFragment recommendFragment;
    private SVGAImageView redpacketGuideView;
    private ClassicsHeader refreshHeader;

    protected FamilyTabAdapter pagerAdapter;
    protected YuanfenPresenter presenter;
    protected SliderLayout sliderLayout;
    private LinearLayout topMenusLayout;
    private ImageView rankDiamondIcon;
    protected SlidingTabLayout tabLayout;
    private ImageView throwBallIcon;
    private TextView taskMoneyText;
    protected ViewPager viewPager;
    private ImageView birthdayCakeIcon;
    private ImageLoader imageLoader;

    /**
     * Copied from the user in refreshNewbieTaskGuide; read by the cl_task_guide click to open its
     * client URL.
     */
    private NewbieTaskGuide newbieTaskGuide;

    /**
     * Makes sure a null user list builds the fallback tabs only the first time; later null results
     * are ignored.
     */
    private boolean userListFailed = false;

    TvScrollViewCMM tvNewsView = null;
    /**
     * Kept so tvScrollCallback can map a news position back to its item view.
     */
    TvScrollViewCMM.SmoothScrollLayoutManager layoutManager = null;
    TvNewsAdapter tvNewsAdapter = null;
    /**
     * Stays null until reInitFragments accepts a non-empty list; onRefresh picks its lookup path
     * on whether this is null.
     */
    private List<TabMenu> tabMenus;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_cmm);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Paired with the unregister in onDestroy; this registration is what lets
        // onEventMainThread receive integer events.
        EventBus.getDefault().register(this);
        sliderLayout = findViewById(R.id.slider);
        topMenusLayout = findViewById(R.id.ll_top_menus);
        rankDiamondIcon = (ImageView) findViewById(R.id.iv_rank_diamond);
        redpacketGuideView = findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is offered; onRefresh forwards it to the visible child page.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        throwBallIcon = findViewById(R.id.iv_enter_throw_ball);
        taskMoneyText = findViewById(R.id.tv_task_money);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so switching between tabs
        // does not destroy the other child fragment.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        tvNewsView = findViewById(R.id.tv_news_view);
        bgView = findViewById(R.id.view_bg);
        appBarLayout = findViewById(R.id.app_bar);
        topBgImage = findViewById(R.id.iv_top_bg);
        refreshHeader = findViewById(R.id.refreshlayout_header);
        birthdayCakeIcon = findViewById(R.id.iv_cake);
        // Runs after birthdayCakeIcon is bound because the guide targets that view.
        setupBirthdayGuide();
    }

    /**
     * The cake icon appears only when the client config flags a birthday; the highlight guide then
     * shows once, because dismissing it calls markBirthdayGuideShown and later calls return at
     * isBirthdayGuideShown. The 500 ms post on the icon gives it time to be placed before the
     * guide measures it.
     */
    private void setupBirthdayGuide() {
        ClientConfigP configP = presenter.getClientConfig();
        if (configP == null) return;
        if (!configP.isIs_birthday()) return;
        setVisibility(birthdayCakeIcon, View.VISIBLE);
        if (presenter.isBirthdayGuideShown()) return;

        MainThreads.postDelayed(birthdayCakeIcon, new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment has left its activity; returning
                // then skips the guide for this session without marking it shown.
                if (getCurrentActivity() == null) return;

                GuideBuilder builder = new GuideBuilder(getCurrentActivity());
                builder.addTarget(birthdayCakeIcon, new GuideHighlightStep(R.layout.guide_birthday, R.id.iv_point));
                builder.setShape(HighlightShape.NOLIGHT)
                        .setOnDismissListener(new GuideView.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                presenter.markBirthdayGuideShown();
                                // This fragment also receives the 55 it posts, but
                                // onEventMainThread has no branch for it, so only other
                                // subscribers react.
                                EventBus.getDefault().post(55);
                            }
                        })
                        .enableAutoNext();
                builder.showWhenLaidOut();
            }
        }, 500);


    }

    /**
     * Until the fragment is attached there is no child fragment manager, so the call re-posts
     * itself every 100 ms with no limit until isAdded is true. The first attached call creates the
     * adapter; later calls only refresh tabs.
     */
    protected synchronized void initTabs(List<TabMenu> tabs) {
        if (!isAdded()) {
            // Retry once the fragment is attached
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, 100L);
            return;
        }

        // With an adapter already bound, a null or empty list leaves the current tabs unchanged,
        // because reInitFragments returns early.
        if (pagerAdapter != null) {
            reInitFragments(tabs);
            return;
        }
        pagerAdapter = new FamilyTabAdapter(getChildFragmentManager());
        pagerAdapter.bind(viewPager, tabLayout);

        // Server tabs replace the fixed pair; otherwise a recommend page with an empty title and a
        // nearby page are added and tabMenus stays null.
        if (null != tabs && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            recommendFragment = new RecommendFragment();
            pagerAdapter.addFragment(recommendFragment, "");
            nearbyFragment = new NearbyFragment();
            pagerAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            pagerAdapter.refresh();
        }
    }

    @Override
    public void onFirstLoad() {
        // The three loads run once, on the first load; their results arrive through the
        // YuanfenView callbacks.
        className = "YuanFenTabFragment";
        presenter.loadTopMenus();
        presenter.loadTvNews();
        presenter.loadUserList();
    }

    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        if (show) {
            refreshNewbieTaskGuide();
            YuanfenPresenter.visible = true;
            if (presenter.getPageData() == null) {
                presenter.loadPageData();
            }
        } else {
            YuanfenPresenter.visible = false;
            MLog.i("yftab", "onFragmentVisibleChange " + show);
        }

        // Before initTabs has built the adapter there are no child pages to notify.
        if (pagerAdapter == null) return;
        List<Fragment> fragments = pagerAdapter.getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof BaseFragment)) continue;
            if (!fragment.isAdded()) continue;
            ((BaseFragment) fragment).onFragmentVisibleChange(show);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When entrances are hidden the guide is only hidden; otherwise its size and animation are
        // refreshed each resume, because the received state may have changed elsewhere.
        if (presenter.isHideEntrances()) {
            setVisibility(R.id.svga_redpacket_guide, View.GONE);
        } else {
            setVisibility(R.id.svga_redpacket_guide, View.VISIBLE);
            refreshRedpacketGuide();
        }
        // Shares the same null check as onFragmentVisibleChange, so whichever of the two runs
        // first issues the page data load.
        if (presenter.getPageData() == null) {
            presenter.loadPageData();
        }
    }

    /**
     * An unclaimed red packet shows the animated asset at 22x24 dp; a claimed one stops playback
     * and shows a static icon at 16x18 dp. The params object is edited in place and then
     * reapplied, so the view lays out again with the new size.
     */
    public void refreshRedpacketGuide() {
        ViewGroup.LayoutParams params = redpacketGuideView.getLayoutParams();
        if (!presenter.isRedPacketReceived()) {
            params.width = DisplayHelper.dp2px(22);
            params.height = DisplayHelper.dp2px(24);
            redpacketGuideView.playAsset("svga_redpacket_guide.svga");
        } else {
            params.width = DisplayHelper.dp2px(16);
            params.height = DisplayHelper.dp2px(18);
            redpacketGuideView.stopPlay();
            redpacketGuideView.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_cmm);
        }
        redpacketGuideView.setLayoutParams(params);
    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        // The background view is opaque only when the app bar is fully collapsed; both expanded
        // and any in-between state leave it transparent.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    bgView.setAlpha(0.0f);
                } else if (state == State.COLLAPSED) {
                    bgView.setAlpha(1.0f);
                } else {
                    bgView.setAlpha(0.0f);
                }
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
        // The slider spans the screen less 20 dp, and its height is a third of that width plus 5
        // dp. For example, with a 1080 px screen where dp2px(20) is 60 and dp2px(5) is 15, the
        // width is 1020 px and the height is 340 + 15 = 355 px.
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        params.height = params.width / 3 + DisplayHelper.dp2px(5);

        sliderLayout.setLayoutParams(params);

        // Hides the outer rl_top_menu container, which also holds the top menu cards, when
        // entrances are hidden.
        if (presenter.isHideEntrances()) {
            setVisibility(R.id.rl_top_menu, View.GONE);
        } else {
            setVisibility(R.id.rl_top_menu, View.VISIBLE);
        }
        // With no item animator, adapter notifications redraw the news items without change
        // animations.
        tvNewsView.setItemAnimator(null);
        layoutManager = new TvScrollViewCMM.SmoothScrollLayoutManager(getContext());
        tvNewsView.setLayoutManager(layoutManager);
        // The adapter reads its items through the presenter, so tvScrollCallback and the adapter
        // share one news list.
        tvNewsAdapter = new TvNewsAdapter(presenter);
        tvNewsView.setNestedScrollingEnabled(false);
        // The scroll callback runs a per-item countdown that advances the strip; see
        // tvScrollCallback.
        tvNewsView.setCallBack(tvScrollCallback);
        tvNewsView.setAdapter(tvNewsAdapter);

        updateRankDiamond();
        updateThrowBallVisibility();
        // The task guide refresh waits 500 ms on taskMoneyText, which refreshNewbieTaskGuide
        // writes to.
        if (taskMoneyText != null) {
            taskMoneyText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshNewbieTaskGuide();
                }
            }, 500);
        }
    }

    @Override
    public void addTopMenus(List<TabMenu> menus) {
        if (!isAdded()) return;
        int horizontalPadding = DisplayHelper.dp2px(15);
        int verticalPadding = DisplayHelper.dp2px(20);
        int interval = 8;
        int layoutHeight = 96;
        // Example with a 1080 px screen where 1 dp is 3 px and three menus: 1080 - 90 - dp2px(16)
        // = 1080 - 90 - 48 = 942 px, so each card is 314 px wide.
        int menuWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30) - DisplayHelper.dp2px((menus.size() - 1) * interval);
        if (menus.size() > 0) {
            topMenusLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_yuanfen_top_menu_cmm, null);
            RelativeLayout relativeLayout = layout.findViewById(R.id.rl_top_menu);
            ImageView backgroundView = layout.findViewById(R.id.iv_bg);
            SVGAImageView iconView = layout.findViewById(R.id.svga);
            LoadingTextView titleText = layout.findViewById(R.id.tv_title);
            LoadingTextView distanceText = layout.findViewById(R.id.tv_sub_title);
            titleText.setText(menu.getTitle());
            distanceText.setText(menu.getSub_head());
            imageLoader.displayImage(menu.getBg_url(), backgroundView);
            // A non-empty icon URL is played as an SVGA animation; otherwise the SVGA view is
            // hidden and the static image view shows the icon URL.
            if (!TextUtils.isEmpty(menu.getIcon_url()) && menu.getIcon_url().endsWith("")) {

                iconView.playUrl(menu.getIcon_url());
            } else {
                iconView.setVisibility(View.INVISIBLE);
                AnsenImageView iconImage = layout.findViewById(R.id.iv_tab_icon);
                iconImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(menu.getIcon_url(), iconImage);
            }
            // The fast video and fast audio titles are kept, with their original text in the tag,
            // so the loading text can later be swapped back by resetTitles. If several menus
            // match, the last one wins.
            if (menu.isFastVideo()) {
                videoTitleView = titleText;
                videoTitleView.setTag(menu.getTitle());
            } else if (menu.isFastAudio()) {
                audioTitleView = titleText;
                audioTitleView.setTag(menu.getTitle());
            }

            // clickListener handles rl_top_menu clicks by reading a TabMenu tag; anything else on
            // the tag is ignored.
            layout.setTag(menu);
            relativeLayout.setOnClickListener(clickListener);
            int itemWidth = menuWidth / menus.size();
            if (menus.size() > 4) {
                // With five menus on the same 1080 px screen: 1080 - 150 - 72 = 858 px, shared by
                // four, gives 214 px per card.
                int menuTotalWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(50) - DisplayHelper.dp2px(interval * 3);
                itemWidth = menuTotalWidth / 4;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, DisplayHelper.dp2px(layoutHeight));
            params.setMargins(0, 0, DisplayHelper.dp2px(interval), 0);
            topMenusLayout.setPadding(horizontalPadding, verticalPadding, 0, DisplayHelper.dp2px(13));
            topMenusLayout.addView(layout, params);
        }
        // This lookup runs against the fragment's own view, so it finds the outer rl_top_menu
        // container rather than a card.
        AnsenRelativeLayout topMenu = findViewById(R.id.rl_top_menu);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topMenusLayout.getLayoutParams();

        // A configured home background pulls the menu row 50 dp up from the bottom, loads that
        // image, hides the default top background, marks the container selected and gives the
        // refresh header a black accent. Without one, the margin is 10 dp, the default background
        // shows and the accent is white.
        if (presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
            params.setMargins(0, 0, 0, DisplayHelper.dp2px(50));
            imageLoader.displayImage(presenter.getClientConfig().getHome_bg_url(), topBgImage);
            setVisibility(R.id.iv_view_top_bg, View.GONE);
            topMenu.setSelected(true);
            refreshHeader.setAccentColor(Color.BLACK);
        } else {
            params.setMargins(0, 0, 0, DisplayHelper.dp2px(10));
            setVisibility(R.id.iv_view_top_bg, View.VISIBLE);
            refreshHeader.setAccentColor(Color.WHITE);
            topMenu.setSelected(false);
        }
        topMenu.nW0();
        topMenusLayout.setLayoutParams(params);
    }

    /**
     * Fast video and fast audio menus go through the permission and mode check in requestChannel;
     * any other menu opens its URL through the router.
     */
    private void onTopMenuClick(TabMenu menu) {
        if (menu.isFastVideo()) {
            requestChannel("video");
        } else if (menu.isFastAudio()) {
            requestChannel("audio");
        } else {
            presenter.getRouter().openUrl(menu.getUrl());
        }
    }

    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_top_menu) {
                Object o = view.getTag();
                if (o != null && o instanceof TabMenu) {
                    TabMenu menu = (TabMenu) o;
                    onTopMenuClick(menu);
                }
            } else if (view.getId() == R.id.svga_redpacket_guide) {
                // Records when the red packet entry was last opened, under a fixed preference key,
                // before opening the task page.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                presenter.getRouter().openUrl("url://m/tasks?refresh=1");
            } else if (view.getId() == R.id.iv_enter_throw_ball) {
                onThrowBallClick();
            } else if (view.getId() == R.id.cl_task_guide) {
                if (newbieTaskGuide != null && !TextUtils.isEmpty(newbieTaskGuide.getClient_url()))
                    presenter.getAppController().getNavigator().openUrl(newbieTaskGuide.getClient_url());
            } else if (view.getId() == R.id.iv_rank_diamond) {
                if (presenter.getClientConfig() != null)
                    presenter.getAppController().getNavigator().openUrl(presenter.getClientConfig().getRank_client_url());
            } else if (view.getId() == R.id.iv_cake) {
                if (getContext() == null) return;
                new BirthdayDialog(getContext()).show();
            }
        }
    };

    /**
     * Holds "video", "audio" or null. setCurrentMode sets it; resetMode and event 6 clear it.
     */
    private String currentMode;

    /**
     * Does nothing during a call. After permission request 1 is granted, a request for a different
     * mode than the active one opens a dialog instead of switching. That dialog gets mode as its
     * third argument and uses throwBallListener, whose onCancel hands the dialog's tag to
     * presenter.switchMode. The same mode, or no active mode, starts matching directly. Denials do
     * nothing.
     */
    private void requestChannel(String mode) {
        if (CallDialogManager.getInstance().isCalling()) return;
        PermissionManager.getInstance().request(1, new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsGranted(int requestCode) {

                if (!TextUtils.isEmpty(currentMode) && !TextUtils.equals(mode, currentMode)) {
                    String confirmText = "";
                    if (TextUtils.equals(currentMode, "audio")) {
                        confirmText = "";

                    } else if (TextUtils.equals(currentMode, "video")) {
                        confirmText = "";
                    }
                    // requireNonNull throws if the fragment has lost its activity by the time the
                    // permission result arrives.
                    GeneralDialog dialog = new GeneralDialog(Objects.requireNonNull(getActivity()), confirmText, mode, throwBallListener);
                    dialog.setConfirmText("");
                    dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
                    dialog.setCancelText("");
                    dialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
                    dialog.setType(0);
                    dialog.show();
                } else {
                    setCurrentMode(mode);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissionList) {

            }
        });
    }

    /**
     * Any mode is stored, but only "video" or "audio" starts a match; the titles are reset in
     * every case.
     */
    private void setCurrentMode(String mode) {
        this.currentMode = mode;
        if (TextUtils.equals(mode, "video") || TextUtils.equals(mode, "audio")) {
            presenter.startMatch(mode);
        }
        resetTitles();
    }

    /**
     * Restores each remembered title from the tag set in addTopMenus and stops its loading
     * animation.
     */
    private void resetTitles() {
        // A title is missing while the menus have not loaded or have no such entry.
        if (videoTitleView != null) {
            videoTitleView.stopLoading();
            videoTitleView.setText(videoTitleView.getTag().toString());
        }
        if (audioTitleView != null) {
            audioTitleView.stopLoading();
            audioTitleView.setText(audioTitleView.getTag().toString());
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 8) {
            if (TextUtils.equals(currentMode, "video")) {
                videoTitleView.setText("");
                videoTitleView.startLoading();
            }
            if (TextUtils.equals(currentMode, "audio")) {
                audioTitleView.setText("");
                audioTitleView.startLoading();
            }
        } else if (event == 6) {
            currentMode = null;
            resetTitles();
        } else if (event == 20) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_matching_cmm);
        } else if (event == 21) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_cmm);
        }
    }

    /**
     * Does nothing during a call. The notice flag is stored per user by prefixing the user id to
     * the key, so a user id of 123 uses "123throw_ball_notice". Once the flag is set, or when
     * there is no notice text, clicks throw directly. Otherwise the notice is shown, and
     * confirming it only sets the flag, so the ball is thrown on the next click.
     */
    private void onThrowBallClick() {
        if (CallDialogManager.getInstance().isCalling()) return;
        if (SPManager.getInstance().getBoolean(presenter.getUser().getId() + "throw_ball_notice", false) || TextUtils.isEmpty(presenter.getThrowBallNotice())) {
            presenter.throwBall();
        } else {
            GeneralDialog dialog = new GeneralDialog(getContext(), "", presenter.getThrowBallNotice(), "", "", new GeneralDialog.OnDialogActionListener() {
                @Override
                public void onConfirm(String tag, String buttonText) {
                    SPManager.getInstance().putBoolean(presenter.getUser().getId() + "throw_ball_notice", true);
                }

                @Override
                public void onCancel(String tag) {
                }
            });
            dialog.setContentGravity(3);
            dialog.show();

        }
    }


    @Override
    public void onModeSelected(String mode) {
        setCurrentMode(mode);
    }

    @Override
    public void showConfirmDialog(String buttonText, String content) {
        GeneralDialog dialog = new GeneralDialog(Objects.requireNonNull(getActivity()), content, buttonText, dialogListener);
        dialog.setConfirmText("");
        dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        dialog.setCancelText("");
        dialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        dialog.setType(0);
        dialog.show();
    }

    /**
     * A slider with an empty URL is ignored. adSliderClick gets the first chance, and a true
     * result means it handled the click, so no navigation follows.
     */
    private BaseSliderView.OnSliderClickListener sliderListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.MR5();
            if (!TextUtils.isEmpty(url)) {
                if (adSliderClick(slider)) {
                    return;
                }
                presenter.getAppController().getNavigator().openUrl(url);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (null != sliderLayout) {
            sliderLayout.Yi3();
            sliderLayout = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new YuanfenPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        if (null != tabLayout) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {
        if (null == userListP) {
            if (!userListFailed) {
                initTabs(null);
                userListFailed = true;
            }
            return;
        }
        AppServiceFacade.getInstance().putCache("yuanfen", userListP);
        initTabs(userListP.getTabs());
    }

    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        if (null == tabs || pagerAdapter == null || tabs.size() == 0) {
            return;
        }
        tabMenus = tabs;
        for (TabMenu menu : tabs) {
            if ("recommend".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new RecommendFragment(menu, this);
                    recommendFragment = (RecommendFragment) fragment;
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new NearbyFragment(menu, this);
                    nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        pagerAdapter.setTabMenus(tabs);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        finishRefreshPending = true;
        if (null == tabMenus) {
            if (tabLayout.getCurrentTab() == 0) {
                if (null != recommendFragment) {
                    if (recommendFragment.isAdded()) {
                        recommendFragment.refreshData();
                    }
                    return;
                }
            }
            if ((null != nearbyFragment) && (nearbyFragment.isAdded())) {
                nearbyFragment.refreshData();
            }
        } else {
            try {
                TabMenu currentMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(currentMenu.getStyle())) {
                    RecommendFragment recommendFragment = (RecommendFragment) currentMenu.getFragment();
                    if (recommendFragment.isAdded()) {
                        recommendFragment.refreshData();
                    }
                } else {
                    NearbyFragment nearbyFragment = (NearbyFragment) currentMenu.getFragment();
                    if (nearbyFragment.isAdded()) {
                        nearbyFragment.refreshData();
                    }
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Starts true so the first onFinishRefresh also closes the header before any pull has
     * happened.
     */
    private boolean finishRefreshPending = true;

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        MLog.d("refresh", "onFinishRefresh " + finishRefreshPending);
        if (null != smartRefreshLayout && finishRefreshPending) {
            finishRefreshPending = false;
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(10);
                }
            });
        }
    }

    @Override
    public void hideNewbieTaskGuide() {
        presenter.getUser().setNewbie_task_guide(null);
        setVisibility(taskGuideLayout, View.GONE);
    }

    @Override
    public void customBus(Object event) {
        if (event instanceof CustomBus) {
            CustomBus customBus = (CustomBus) event;
            if (customBus.getWhat() == 31) {
                updateThrowBallVisibility();
                ViewVisibilityUtil.setVisible(taskGuideLayout, true);
            }

            if (customBus.getWhat() == 32) {
                ViewVisibilityUtil.setVisible(taskGuideLayout, false);
                if (throwBallIcon.isShown()) {
                    ViewVisibilityUtil.setVisible(throwBallIcon, false);
                }
            }
            if (getActivity() != null)
                ((BaseActivity) getActivity()).customBus(customBus);
        }
    }

    /**
     * The cancel button is the one that acts here: it switches to the mode carried in the tag.
     * Confirm leaves the current mode running.
     */
    GeneralDialog.OnDialogActionListener throwBallListener = new GeneralDialog.OnDialogActionListener() {
        @Override
        public void onCancel(String tag) {
            presenter.switchMode(tag);
        }

        @Override
        public void onConfirm(String tag, String buttonText) {
        }
    };

    /**
     * Confirming or dismissing a "close_throw_ball" dialog posts 6, which clears the mode and
     * titles through onEventMainThread. Cancel maps each tag to its close call; for the voice
     * speed match it passes "voice", not "audio".
     */
    GeneralDialog.OnDialogActionListener dialogListener = new GeneralDialog.OnDialogActionListener() {
        @Override
        public void onConfirm(String tag, String buttonText) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onCancel(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                presenter.closeThrowBall(currentMode);
            } else if (TextUtils.equals(tag, "close_video_speed")) {
                presenter.closeSpeedMatch("video");
            } else if (TextUtils.equals(tag, "close_voice_speed")) {
                presenter.closeSpeedMatch("voice");
            }
        }

        @Override
        public void onDismiss(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };

    /**
     * The icon shows only for users whose sex is 0 when the config supports throw-ball; otherwise
     * INVISIBLE keeps its space in the layout.
     */
    private void updateThrowBallVisibility() {
        ClientConfigP configP = presenter.getClientConfig();
        if (presenter.getUser().getSex() == 0 && configP != null && configP.isIs_support_throw_ball()) {
            ViewVisibilityUtil.setVisible(throwBallIcon, true);
        } else {
            setVisibility(throwBallIcon, View.INVISIBLE);
        }
    }

    /**
     * The task guide view is looked up only when a guide exists, so taskGuideLayout stays null
     * until then and after the guide is gone.
     */
    public void refreshNewbieTaskGuide() {
        newbieTaskGuide = presenter.getUser().getNewbie_task_guide();
        if (newbieTaskGuide != null) {
            taskGuideLayout = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideLayout, View.VISIBLE);
            setViewClickListener(taskGuideLayout, clickListener);
            taskMoneyText.setText(ViewVisibilityUtil.buildAmountText(newbieTaskGuide.getAmount_text(), "", "", "", 17, 10));
            startShakeAnimation(taskGuideLayout);
        } else {
            setVisibility(taskGuideLayout, View.GONE);
            newbieTaskGuide = null;
            taskGuideLayout = null;
        }

    }

    /**
     * Rocks the view between -10 and +10 degrees around its center. With a repeat count of 10 it
     * plays 11 passes of 200 ms, about 2.2 s in all, reversing direction each pass.
     */
    private void startShakeAnimation(View view) {
        if (view == null) return;
        Animation shakeAnimation = new RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(10);
        view.startAnimation(shakeAnimation);
    }


    /**
     * There is no else branch, so without a rank URL the icon keeps the visibility from its layout
     * and gets no click listener.
     */
    private void updateRankDiamond() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if (clientConfigP != null && !TextUtils.isEmpty(clientConfigP.getRank_client_url())) {
            setVisibility(rankDiamondIcon, View.VISIBLE);
            rankDiamondIcon.setOnClickListener(clickListener);

        }
    }

    public void stopRefresh() {
        if (null != smartRefreshLayout) {
            // autoRefresh starts the layout's refresh animation, which ends in onRefresh like a
            // manual pull.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void resetMode() {
        currentMode = null;
    }

    private boolean firstTvShow = true;

    @Override
    public void showTvNews() {
        setVisibility(R.id.rl_news_view, View.VISIBLE);
        if (firstTvShow) {
            tvNewsAdapter.notifyDataSetChanged();
            tvNewsView.scrollToTop();
            firstTvShow = false;
        } else if (tvNewsView.isStoped()) {
            tvNewsView.scrollToNext();
        }
    }

    /**
     * Each news item carries its own CountDownTimer under the yuanfen_tv_counter tag.
     * onScrolledPage stops the outgoing item's animation and timer; onPageSelected loads the
     * background and starts a fresh countdown. The countdown advances to the next item, and the
     * last item stops the strip instead.
     */
    private TvScrollViewCMM.ScrollListener tvScrollCallback = new TvScrollViewCMM.ScrollListener() {
        @Override
        public void onScrolledPage(RecyclerView recyclerView, int position) {
            // Positions outside the presenter's news list are ignored, as are items the layout
            // manager no longer holds.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            SVGAImageView bg = (SVGAImageView) view.findViewById(R.id.iv_news_svga);
            if (bg != null) {
                bg.stopAnimation(true);
                bg.setImageDrawable(null);
            }
            CountDownTimer tmp = (CountDownTimer) view.getTag(R.id.yuanfen_tv_counter);
            if (tmp != null)
                tmp.cancel();

        }

        @Override
        public void onPageSelected(RecyclerView recyclerView, int position) {
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }

            // The data lookup comes before the view lookup, but a missing view or news entry ends
            // the call before any timer starts.
            Televisions tv = presenter.getTelevision(position);
            View view = null;
            try {
                view = layoutManager.findViewByPosition(position);
            } catch (Exception e) {
            }
            if (view == null) {
                return;
            }
            SmoothScrollViewHoldercmm holder = (SmoothScrollViewHoldercmm) tvNewsView.getChildViewHolder(view);
            if (tv == null) {
                return;
            }

            AnsenTextView tvGo = (AnsenTextView) holder.getView(R.id.tv_go_tv);
            AnsenTextView tvLock = (AnsenTextView) holder.getView(R.id.tv_lock);
            View llLock = (View) holder.getView(R.id.ll_lock);
            SVGAImageView bg = (SVGAImageView) holder.getView(R.id.iv_news_svga);

            loadTvBackground(bg, tv);

            // A recycled item view may still carry a timer from an earlier selection, so it is
            // cancelled before a new one is set.
            CountDownTimer tmp = (CountDownTimer) view.getTag(R.id.yuanfen_tv_counter);
            if (tmp != null)
                tmp.cancel();

            // Counts tv.getSeconds() seconds in one-second ticks. The remaining whole seconds plus
            // one is passed to String.format, so 4300 ms left gives 5.
            CountDownTimer timer = new CountDownTimer(tv.getSeconds() * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    if (tvLock != null) {
                        tvLock.setText(String.format("", l / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // On the last item the strip is marked stopped, which showTvNews checks, and a
                    // visible lock row is swapped for the go button.
                    if (position == presenter.getTelevisions().size() - 1) {
                        tvNewsView.setStoped(true);
                        if (llLock != null && tvGo != null) {
                            if (llLock.getVisibility() == View.VISIBLE) {
                                llLock.setVisibility(View.INVISIBLE);
                                tvGo.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }
                    tvNewsView.scrollToNext();
                }
            };
            timer.start();
            // Stored on the view so the next onScrolledPage or reselection can cancel it.
            view.setTag(R.id.yuanfen_tv_counter, timer);

        }
    };

    /**
     * Clears the old image before loading, and shows the view only when the callback reports an id
     * other than -1; other results leave the visibility unchanged.
     */
    public void loadTvBackground(SVGAImageView svgaImageView, Televisions tv) {

        if (svgaImageView == null) {
            return;
        }
        if (tv == null || TextUtils.isEmpty(tv.getBg_url())) {
            return;
        }
        svgaImageView.setImageDrawable(null);
        svgaImageView.loadUrl(tv.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int id) {
                if (id != -1)
                    svgaImageView.setVisibility(View.VISIBLE);
            }
        });

    }

}
