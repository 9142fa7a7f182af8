/*
 * Hosts the family detail screen. It reads the family id from its launch parameter, hands it to a
 * lazily created FamilyDetailPresenter, and reloads through that presenter on each resume and each
 * pull-to-refresh. The presenter answers through FamilyDetailView, and renderFamily binds the
 * returned family into the header, patriarch, announcement, members strip, voice room, tag and
 * bottom buttons; the same presenter also backs the members adapter. Clicks are routed by view id
 * either to router navigation or to presenter actions such as sign-in, join, share and voice-room
 * creation. Scrolling fades in a white title bar, display-cutout insets push the back and more
 * buttons down, and results from launched screens either finish this screen or upload a picked
 * cover image.
 */
package bzq.vnui.pccnth.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.dialog.MessageDialog;
import com.app.listener.ConfirmListener;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.notch.NotchManager;
import com.app.notch.NotchScreen;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideHighlight;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the SmartRefreshLayout's refresh listener: addViewAction registers this widget,
 * onRefresh starts a reload and requestDataFinish stops the pull animation.
 */
public class FamilyDetailWidget extends BaseWidget implements FamilyDetailView {

    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque white.
     * Half of it is also the distance at which the bar appears.
     */
    private int scrollThreshold = DisplayHelper.dp2px(240);
    /**
     * Request codes for screens launched from here. Only requestCodeUpdate and requestCodeFinish
     * are matched in this class.
     */
    private int requestCodeEdit = 20;
    /**
     * Passed to openFamilyEdit for the announcement editor. No branch of onActivityResult compares
     * against it, so the edited text appears through the reload that runs on the next onResume.
     */
    private int requestCodeUpdate = 21;
    /**
     * An OK result with this code closes this screen. onActivityResult also handles the literal
     * codes 15 and 33.
     */
    private int requestCodeFinish = 22;
    /**
     * 是否是第一次进入
     */
    private boolean firstLoad = true;

    /**
     * Created on demand by getPresenter and kept for the widget's life. It holds the family id,
     * the cached Family and the members list that the adapter shows.
     */
    private FamilyDetailPresenter presenter;
    /**
     * Replaced on every getPresenter call. All covers, avatars, noble icons and local picks load
     * through whichever instance is current.
     */
    private ImageLoader imageLoader;
    ///////////////////////////////////view///////////////////////////////////////////////////////////
    private NestedScrollView scrollView;
    /**
     * Changed only by scrollListener: its visibility and background alpha follow the scroll
     * position.
     */
    private View titleBar;
    /**
     * Horizontal strip whose adapter reads members through the presenter. It is configured in
     * onAfterCreate.
     */
    private RecyclerView membersList;
    private ImageView familyCover;
    private LevelView levelView;

    private ImageView patriarchAvatar;
    private ImageView nobleIcon;
    private AnsenTextView patriarchAge;
    /**
     * Sign-in button. setDailyBonusw switches its text and background, and renderFamily shows it
     * only to members.
     */
    private TextView dailyBonusView;
    private ImageView moreButton;
    private ProgressBar levelProgress;
    private ImageView backButton;
    private MembersAdapter membersAdapter;

    /**
     * Create-room icon. It is also the view that the first-time guide highlights.
     */
    private ImageView voiceRoomGuide;
    /**
     * A new builder is assigned on each showVoiceRoomGuide call.
     */
    private GuideBuilder guideView;
    /**
     * Shows the family tag, either as an SVGA animation or, for other URLs, as a cached static
     * image sized from the URL.
     */
    private SVGAImageView svgaTag;


    public FamilyDetailWidget(Context context) {
        super(context);
    }

    public FamilyDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_detail_ppzi);
        // The launch parameter is the family id as a string. onQuitFamily and the chat click later
        // parse it with Integer.parseInt.
        String param = getParamStr();
        presenter.setFamilyId(param);
        svgaTag = findViewById(R.id.svga_tag);
        dailyBonusView = findViewById(R.id.tv_daily_bonus);
        titleBar = findViewById(R.id.rl_title);
        scrollView = findViewById(R.id.scrollview);
        membersList = findViewById(R.id.recyclerview_members);
        dailyBonusView = findViewById(R.id.tv_daily_bonus);
        familyCover = findViewById(R.id.iv_family_cover);
        levelView = findViewById(R.id.iv_family_level);
        nobleIcon = findViewById(R.id.iv_patriarch_noble);
        patriarchAge = findViewById(R.id.tv_patriarch_age);
        patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
        moreButton = findViewById(R.id.iv_more);
        levelProgress = findViewById(R.id.pb_level);
        backButton = findViewById(R.id.iv_back);
        voiceRoomGuide = findViewById(R.id.iv_voice_room_guide);
        // Only pull-down refresh is enabled. The listener is attached in addViewAction, and the
        // animation is stopped in requestDataFinish.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Requested only after moreButton and backButton are bound, because the insets listener
        // rewrites their layout params.
        NotchManager.getInstance().requestInsets(getActivity(), insetsListener);
    }

    /**
     * Builds a horizontal, non-reversed members list. Its adapter shares the presenter, so it
     * reads the same member data that renderFamily checks before notifying it.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        membersList.setLayoutManager(new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        membersAdapter = new MembersAdapter(presenter);
        membersList.setAdapter(membersAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume passes true. Every later resume, including a return from edit or
        // member screens, reloads with false.
        presenter.loadFamily(firstLoad);
        // Cleared after the call, so the first load still receives true before the flag changes.
        firstLoad = false;
    }

    /**
     * Runs on every bind, so the buttons flip when membership changes between reloads.
     */
    private void setBottomButton(Family family) {
        // Members get the bottom action row; non-members get only the apply button.
        if (family.isInFamily()) {
            setVisibility(R.id.ll_bottom, VISIBLE);
            setVisibility(R.id.tv_apply, GONE);
        } else {
            setVisibility(R.id.ll_bottom, GONE);
            setVisibility(R.id.tv_apply, VISIBLE);
        }
    }

    /**
     * All listed ids share one listener that branches on the view id. A new clickable view
     * therefore needs a line here and a branch in clickListener.
     */
    @Override
    protected void addViewAction() {
        scrollView.setOnScrollChangeListener(scrollListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_members_right, clickListener);
        setViewOnClick(R.id.rl_members_container, clickListener);
        setViewOnClick(R.id.ll_announcement, clickListener);
        setViewOnClick(R.id.tv_chat, clickListener);
        setViewOnClick(R.id.rl_patriarch, clickListener);
        setViewOnClick(R.id.tv_daily_bonus, clickListener);
        setViewOnClick(R.id.tv_apply, clickListener);
        setViewOnClick(R.id.tv_share, clickListener);
        setViewOnClick(R.id.iv_family_doubt, clickListener);
        setViewOnClick(R.id.all_tourist, clickListener);
        setViewOnClick(R.id.iv_voice_room_guide, clickListener);
        setViewOnClick(R.id.rl_voice_room, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns silently until a family has loaded. The patriarch id comes from the cached family,
     * not from the view.
     */
    private void openPatriarchProfile() {
        if (presenter.getFamily() == null) {
            return;
        }
        presenter.getRouter().openUserDetail(presenter.getFamily().getPatriarch_info().getId());
    }

    /**
     * Only the patriarch can open the editor. The update type is set on the presenter's cached
     * Family object itself before it is passed on, so that object keeps the value afterwards.
     */
    private void editAnnouncement() {
        if (presenter.getFamily() == null) {
            return;
        }
        if (presenter.getFamily().isPatriarch()) {
            presenter.getFamily().setUpdate_type("update_desc");
            presenter.getRouter().openFamilyEdit(presenter.getFamily(), requestCodeUpdate);
        }
    }

    /**
     * Opens the menu with the cached family. A tap before the first load does nothing.
     */
    private void openMoreMenu() {
        if (presenter.getFamily() == null) {
            return;
        }
        presenter.getRouter().openFamilyMore(presenter.getFamily());
    }


    ///////////////////////////////////////////////view call /////////////////////////////////////////
    @Override
    public void renderFamily(Family family, boolean fromRefresh) {
        // A dissolved family only shows the notice dialog. The root view is never made visible and
        // no other field is bound. Confirming the dialog returns to the main screen.
        if (family.isFamilyDissolution()) {
            showDissolvedDialog(family.getStatus_text());
            return;
        }
        setVisibility(R.id.root_view, VISIBLE);
        imageLoader.displayImage(family.getAvatar_url(), familyCover);
        setText(R.id.tv_family_name, family.getName());
        setText(R.id.tv_family_id, "ID:" + family.getId());
        setText(R.id.tv_week_rank, family.getWeek_rank());
        setText(R.id.tv_rank, family.getRank());
        setText(R.id.tv_active, family.getActive_score_text());
        // Every patriarch line dereferences getPatriarch_info directly, so a rendered family must
        // carry patriarch info.
        setText(R.id.tv_patriarch_name, family.getPatriarch_info().getNickname());
        setText(R.id.tv_patriarch_age, family.getPatriarch_info().getAge());
        // Overwritten further down with the family's descriptions whenever the announcement block
        // is shown. It remains only while that block is hidden.
        setText(R.id.tv_announcement, family.getPatriarch_info().getDescription());
        setText(patriarchAge, family.getPatriarch_info().getAge());
        patriarchAge.nW0(family.getPatriarch_info().isMan(), true);
        setVisibility(R.id.tv_patriarch_age, VISIBLE);
        // The member count shown comes from getUser_num, not from the members list size. It is
        // written only when a members list is present.
        if(family.getMembers() != null){
            // For example, a user_num of 12 shows 家族成员(12) even when fewer members were loaded
            // into the list.
            setText(R.id.tv_family_members,String.format("家族成员(%d)",family.getUser_num()));
        }
        if(family.getPatriarch_info().isNoble()){
            // The SVGA noble icon is preferred, and the static icon URL is used only when the SVGA
            // URL is empty.
            imageLoader.displayImage(TextUtils.isEmpty(family.getPatriarch_info().getNoble_icon_svga_url()) ? family.getPatriarch_info().getNoble_icon_url() : family.getPatriarch_info().getNoble_icon_svga_url(), nobleIcon);
        }
        // The same level object feeds levelView here and the progress bar in updateLevelProgress
        // below.
        levelView.setLevel(family.getLevel_info());
        imageLoader.displayImage(family.getPatriarch_info().getAvatar_url(), patriarchAvatar);
        // The members strip is shown only when the presenter holds at least one member.
        setVisibility(R.id.rl_members_container, presenter.getMembers().size() <= 0 ? false : true);
        // Redraws the strip from the presenter's current members.
        membersAdapter.notifyDataSetChanged();
        // Only members see the sign-in button. setDailyBonusw then chooses its signed or unsigned
        // state from isSign_in.
        setVisibility(dailyBonusView, family.isInFamily());
        setDailyBonusw(family.isSign_in());

        // The announcement block is hidden only when it is empty and the viewer is not the
        // patriarch. The patriarch sees "未设置" as an invitation to edit it.
        if (TextUtils.isEmpty(family.getDescriptions()) && !family.isPatriarch()) {
            setVisibility(R.id.ll_announcement, GONE);
            setVisibility(R.id.tv_announcement_title, GONE);
        } else {
            setText(R.id.tv_announcement, TextUtils.isEmpty(family.getDescriptions()) ? "未设置" : family.getDescriptions());
            // The edit arrow follows the presenter's cached family rather than the family
            // argument, which is the same flag editAnnouncement checks before opening the editor.
            setVisibility(R.id.iv_announcement_right, presenter.getFamily().isPatriarch());
            setVisibility(R.id.ll_announcement, VISIBLE);
            setVisibility(R.id.tv_announcement_title, VISIBLE);
        }
        // Tourist mode hides the navigation arrows and the more menu only when the presenter also
        // has tourist mode enabled.
        if (family.isTourist() && presenter.isTouristEnabled()) {
            setVisibility(R.id.all_tourist, VISIBLE);
            setVisibility(R.id.iv_more, GONE);
            setVisibility(R.id.iv_patriarch_right,GONE);
            setVisibility(R.id.iv_members_right,GONE);
        } else {
            setVisibility(R.id.all_tourist, GONE);
            setVisibility(R.id.iv_more, VISIBLE);
            setVisibility(R.id.iv_members_right,VISIBLE);
            setVisibility(R.id.iv_patriarch_right,VISIBLE);
        }
        // Membership decides between the bottom action row and the apply button.
        setBottomButton(family);
        // Recomputes the progress bar from the level numbers. See updateLevelProgress for the
        // zero-fraction case.
        updateLevelProgress(family.getLevel_info());
        // The voice-room guide is evaluated only for renders that did not come from a refresh.
        // This keeps a pull-to-refresh from popping the guide again.
        if (!fromRefresh) {
            updateVoiceRoomGuide(family);
        }

        FamilyVoiceRoomP voice_room = family.getVoice_room();

        // A voice room with id 0 is treated the same as no room, and the section is hidden.
        if (voice_room == null || voice_room.getId() == 0) {
            setVisibility(R.id.rl_voice_room,GONE);
        } else {
            setVisibility(R.id.rl_voice_room, VISIBLE);
            // Once a room exists, the create-room guide icon is hidden, overriding what
            // updateVoiceRoomGuide set.
            setVisibility(R.id.iv_voice_room_guide,GONE);
            setVisibility(R.id.tv_is_private,voice_room.isIs_open());
            imageLoader.displayImage(voice_room.getAvatar_url(), (ImageView) findViewById(R.id.iv_voice_room_avatar));
            // The status icon is a fixed bundled resource, not a server value.
            imageLoader.displayResource(R.mipmap.iocn_voice_room_status, (ImageView) findViewById(R.id.iv_voice_room_status));
            setText(R.id.tv_voice_room_name,voice_room.getTheme());
            setText(R.id.tv_voice_room_content,voice_room.getDescription());
        }

        TagInfo tag = family.getTag();
        // Reset to INVISIBLE first so a family without a tag keeps its space but shows no stale
        // tag from an earlier render.
        setVisibility(R.id.svga_tag,INVISIBLE);
        if(tag != null){
            setVisibility(R.id.svga_tag,VISIBLE);
            // SVGA tags are handed to the SVGA view; other URLs load as a plain image.
            if(tag.isSvga()){
                svgaTag.playUrl(tag.getTag_url());
            }else{
                // The image size is read from the URL, and its values are treated as dp. If no
                // size can be derived, the existing layout params are kept.
                Size nameplateSize = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                if(nameplateSize != null){
                    // The cast requires svgaTag to sit in a LinearLayout. For example, a URL that
                    // yields a 60 by 20 size sets the view to dp2px(60) by dp2px(20) pixels.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) svgaTag.getLayoutParams();
                    params.width = DisplayHelper.dp2px(nameplateSize.getWidth());
                    params.height = DisplayHelper.dp2px(nameplateSize.getHeight());
                    svgaTag.setLayoutParams(params);
                }
                displayImageWithCacheable(R.id.svga_tag, tag.getTag_url(),-1);
            }
        }


    }

    /**
     * The guide is shown only when voice rooms are supported, the user may create one, and "step1"
     * has not been recorded as shown.
     */
    private synchronized void updateVoiceRoomGuide(Family family) {
        // A null family leaves the guide icon exactly as the last render set it.
        if (family == null) {
            return;
        }
        
        if (!family.isIs_support_voice_room()) {
            setVisibility(R.id.iv_voice_room_guide,GONE);
            return;
        }

        if (family.isCan_create_voice_room()) {
            setVisibility(R.id.iv_voice_room_guide,VISIBLE);
            MLog.i("family_chat", "initVoiceRoom step1 ");
            // The "step1" key must match the one written in showVoiceRoomGuide's dismiss listener,
            // or the guide reappears on every load.
            if (!presenter.isGuideShown("step1")) {
                showVoiceRoomGuide(voiceRoomGuide);
            }
        } else {
            setVisibility(R.id.iv_voice_room_guide,GONE);
        }
    }

    /**
     * Set when the presenter signals a refresh is needed.
     */
    private boolean pendingRefresh;

    @Override
    public void onRefreshNeeded() {
        pendingRefresh = true;
    }

    /**
     * Ignores the family argument. It leaves for the main screen after 200 milliseconds through
     * refreshDelayed.
     */
    @Override
    public void onRetryLoad(Family family) {
        refreshDelayed(200);
    }

    @Override
    public void onQuitFamily() {
        // The family id is parsed as an int, so a non-numeric id throws NumberFormatException
        // before the user's family is cleared.
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId()));
        // Posts a boxed Integer 24 on the default EventBus, so subscribers receive it as an
        // Integer event.
        EventBus.getDefault().post(24);
        // Clears the user's family before navigating so the main screen no longer sees membership.
        presenter.getUser().setFamily(null);
        presenter.getRouter().backToMain("");
    }

    @Override
    public void onMemberGroupChanged(MemberGroup memberGroup) {
        // A kick reloads the family, not as a first load, and disband shows the dissolved notice.
        // A name update patches the cached family and the header without a reload.
        if (memberGroup.isKick()) {
            presenter.loadFamily(false);
        } else if (memberGroup.isDisband()) {
            showDissolvedDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            // The cached family is patched only when one is loaded, but the header text is set
            // either way.
            if (presenter.getFamily() != null) presenter.getFamily().setName(memberGroup.getContent());
            setText(R.id.tv_family_name, memberGroup.getContent());
        }
    }

    /**
     * Despite its name, this leaves for the main screen after the delay instead of reloading.
     */
    public void refreshDelayed(long delay) {
        // Posted on this view, so the Runnable runs on the main thread once the delay in
        // milliseconds has passed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getRouter().backToMain("");
            }
        }, delay);
    }

    @Override
    public void requestDataFinish() {
        // The null check covers a finish that arrives before onCreateContent has found the refresh
        // layout.
        super.requestDataFinish();
        // Ends the pull-to-refresh animation after every request, whether or not it started from a
        // pull.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    ////////////////////////////////////////////listener///////////////////////////////////////////
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // iv_more is tested in its own if, outside the else-if chain below. It matches none of
            // the later ids, so only openMoreMenu runs for it.
            if (v.getId() == R.id.iv_more) {
                openMoreMenu();
            }
            if(v.getId() == R.id.rl_voice_room){
                // Does nothing without a loaded voice room or a non-empty redirect URL.
                if(presenter.getFamily() == null || presenter.getFamily().getVoice_room() == null) return;
                FamilyVoiceRoomP voice_room = presenter.getFamily().getVoice_room();
                if (!TextUtils.isEmpty(voice_room.getRedirect_url())) presenter.getRouter().openUrl(voice_room.getRedirect_url());
            }else if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.iv_members_right || v.getId() == R.id.rl_members_container) {
                // Taps before loading and taps by non-members do nothing. Only members open the
                // member list.
                if (presenter.getFamily() == null) return;
                if (presenter.getFamily().isInFamily())
                    presenter.getRouter().openFamilyMembers(presenter.getFamily());
            } else if (v.getId() == R.id.tv_chat || v.getId() == R.id.all_tourist) {
                // Chat can open before the family has loaded, using a bare Family built from the
                // id string.
                Family family;
                if (presenter.getFamily() == null) {
                    family = new Family();
                    family.setId(Integer.parseInt(presenter.getFamilyId()));
                } else {
                    family = presenter.getFamily();
                }
                presenter.getRouter().openFamilyChat(family);
            } else if (v.getId() == R.id.ll_announcement) {
                editAnnouncement();
            } else if (v.getId() == R.id.rl_patriarch) {
                openPatriarchProfile();
            } else if (v.getId() == R.id.tv_daily_bonus) {
                // Sign-in is offered only to members. renderFamily already hides the button from
                // others, and this check repeats that rule.
                if (presenter.getFamily().isInFamily()) {
                    presenter.signIn();
                }
            } else if (v.getId() == R.id.tv_apply) {
                // Applying goes straight to the presenter, with no confirmation step in this
                // class.
                presenter.applyJoin();
            } else if (v.getId() == R.id.tv_share) {
                // Sharing needs only the id string and the fixed type "family", so it works before
                // the family has loaded.
                ShareParam shareParam = new ShareParam();
                shareParam.setId(presenter.getFamilyId());
                shareParam.setType("family");
                presenter.getRouter().share(shareParam);
            } else if (v.getId() == R.id.iv_family_doubt) {
                // A fixed help page opened through the router, with the flag passed as true.
                presenter.getRouter().openWebPage("url://m/product_channels/family_member_explain", true);
            } else if (v.getId() == R.id.iv_voice_room_guide) {
                // Family presence is checked again inside the grant callback, because it runs
                // after the permission prompt returns.
                PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (presenter.getFamily() == null) {
                            return;
                        }
                        // A room is created only after permission is granted and a family is
                        // cached.
                        presenter.createVoiceRoom();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<DeniedPermission> permissions) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                });
            }
        }
    };

    private GeneralDialog.OnDialogActionListener dissolveListener = new GeneralDialog.OnDialogActionListener() {
        @Override
        public void onConfirm(String tag, String content) {
            // Only the "exit" tag triggers leaving the family. Any other tag, including
            // "family_dissolve", does nothing.
            if (!TextUtils.equals(tag, "family_dissolve") && "exit".equals(tag)) {
                presenter.exitFamily();
            }
        }

        // Cancel does nothing, whatever the tag.
        @Override
        public void onCancel(String tag) {

        }
    };

    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // scrollY is taken as absolute so an overscroll value below zero never produces a
            // negative alpha.
            scrollY = Math.abs(scrollY);
            // The title bar stays hidden for the first half of the threshold (120dp) and appears
            // after that. Past 120dp its background keeps fading in until the full threshold.
            if (scrollY <= scrollThreshold / 2) {
                titleBar.setVisibility(GONE);
            } else {
                titleBar.setVisibility(VISIBLE);
            }
            if (scrollY <= scrollThreshold) {
                // Worked example: with a 240dp threshold and scrollY at 120dp, alpha = 0.5 * 255 =
                // 127, so the white title bar is half opaque. Alpha reaches 255 at the threshold
                // and is held there beyond it.
                int alpha = (int) ((float) scrollY / (float) scrollThreshold * 255);
                // Color.argb keeps the RGB channels at white and changes only alpha, so content
                // under the bar shows through below the threshold.
                titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            } else {
                // Beyond the threshold the bar is fully opaque white, which is the same value the
                // formula above reaches at exactly the threshold.
                titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
        }
    };

    /**
     * Building the guide is posted to the view so it runs after layout, when the highlighted view
     * has its final bounds.
     */
    public synchronized void showVoiceRoomGuide(View view) {
        // A null view skips the guide entirely, so step1 is never recorded for it.
        if(view == null) return;
            // The builder is stored in guideView, and the posted Runnable reads that field when it
            // runs. A second call before then replaces the builder that the first Runnable will
            // use.
            guideView = new GuideBuilder(getActivity());
            view.post(new Runnable() {
                @Override
                public void run() {
                    guideView.addHighlight(view, new GuideHighlight.GuideHighlightStep(R.layout.guide_switch_voice_room, R.id.iv_point));
                    guideView.setShape(HighlightShape.NOLIGHT).enableAutoNext()
                                    .setOnDismissListener(new GuideView.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // The guide is marked as shown only on dismissal, so a
                                            // guide that is never dismissed shows again next time.
                                            presenter.setGuideShown("step1", true);
                                        }
                                    })
                            .build();
                    // show runs inside the posted Runnable, after the builder has been configured
                    // and built.
                    guideView.show();
                }
            });
    }

    /**
     * Only a confirm action is wired, and confirming returns to the main screen through
     * dialogListener. Used both for a dissolved family on load and for a disband group event.
     */
    private void showDissolvedDialog(String msg) {
        MessageDialog messageDialog = new MessageDialog(getContext(), msg);
        messageDialog.setConfirmText(getString(R.string.got_it));
        messageDialog.setConfirmListener(dialogListener);
        messageDialog.show();
    }

    /**
     * Ignores the dialog argument and always routes back to the main screen.
     */
    private ConfirmListener dialogListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            presenter.getRouter().backToMain("");
        }
    };

    private void updateLevelProgress(Level level) {
        // A zero fraction would divide by zero, so missing level data or a zero denominator resets
        // the bar to 0. The description text is then left unchanged.
        if (level == null || level.getFraction() == 0) {
            levelProgress.setProgress(0);
            return;
        }
        // The description is written only after the denominator is known to be nonzero.
        setText(R.id.tv_pb_level, level.getDescriptions());
        float progress = (float) level.getMolecule() / (float) level.getFraction();
        MLog.i("family_level", "progress" + progress);
        // Rounds up, so any nonzero progress shows at least 1%. For example, molecule 37 over
        // fraction 200 gives 0.185, and ceil(18.5) sets the bar to 19.
        levelProgress.setProgress((int) Math.ceil(progress * 100));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Every picked item is shown and uploaded in order, so with several picks the last one
        // stays on the cover. The cE2 path replaces the nW0 path when it is non-empty.
        if (requestCode == 15) {
            // The returned list is iterated in order. An empty list changes neither the cover nor
            // the server.
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : list) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    path = media.getCompressPath();
                }
                imageLoader.displayLocalImage(path, familyCover);
                // Upload follows display, with one presenter call for each picked item.
                presenter.updateAvatar(path);
            }
        } else if (requestCode == requestCodeFinish) {
            // Both this code and the literal 33 close the screen after an OK result.
            finish();
        } else if (requestCode == 33) {
            finish();
        }
    }

    @Override
    public void onSignInSuccess(Family family) {
        // Marks the button as signed in right away and refreshes level and activity from the
        // returned family. The posted event code lets other screens react.
        setDailyBonusw(true);
        updateLevelProgress(family.getLevel_info());
        setText(R.id.tv_active, family.getActive_score_text());
        EventBus.getDefault().post(19);
    }

    /**
     * true shows the signed-in text and background, false shows the sign-in prompt.
     */
    public void setDailyBonusw(boolean isChecked) {
        // Both branches set text and background together, so each call fully replaces the previous
        // state.
        if (isChecked) {
            dailyBonusView.setText("已签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_true_ogop);
        } else {
            dailyBonusView.setText("签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_false_hixw);
        }
    }


    /**
     * Called by SmartRefreshLayout because addViewAction registered this widget. requestDataFinish
     * later stops the animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses firstLoad, which is already false after the first onResume.
        presenter.loadFamily(firstLoad);
    }

    private NotchScreen.OnInsetsListener insetsListener = new NotchScreen.OnInsetsListener() {
        @Override
        public void onInsetsChanged(NotchScreen.InsetsInfo insets) {
            // Both casts require the buttons to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            layoutParams.topMargin = DisplayHelper.dp2px(30);
            layoutParams2.topMargin = DisplayHelper.dp2px(30);
            // Both buttons start at 30dp so each branch begins from the same default.
            if (insets.hasCutout) {
                // only the first cutout rect is taken into account
                Iterator<Rect> iterator = insets.cutoutRects.iterator();
                // With a cutout but an empty rect list, the defaults are not applied to the views.
                if (iterator.hasNext()) {
                    // For example, a first rect with a bottom of 90 puts both buttons at 90 plus
                    // dp2px(5) pixels from the top.
                    Rect rect = iterator.next();
                    if (rect != null) {
                        // A cutout whose bottom is 0 falls back to 30dp plus the 5dp gap.
                        // Otherwise the buttons sit 5dp below the cutout's bottom edge.
                        layoutParams.topMargin = (rect.bottom == 0) ? DisplayHelper.dp2px(30) + DisplayHelper.dp2px(5) : rect.bottom + DisplayHelper.dp2px(5);
                        layoutParams2.topMargin = (rect.bottom == 0) ? DisplayHelper.dp2px(30) + DisplayHelper.dp2px(5) : rect.bottom + DisplayHelper.dp2px(5);
                    }
                    // Applied even when the first rect is null. In that case the 30dp defaults set
                    // above are written.
                    moreButton.setLayoutParams(layoutParams);
                    backButton.setLayoutParams(layoutParams2);
                }
            } else {
                // Without a cutout, the 30dp default is written again and applied to both buttons.
                layoutParams.topMargin = DisplayHelper.dp2px(30);
                layoutParams2.topMargin = DisplayHelper.dp2px(30);
                moreButton.setLayoutParams(layoutParams);
                backButton.setLayoutParams(layoutParams2);
            }
        }
    };


    /**
     * Lazily creates the presenter on the first call and reuses it after that. onCreateContent
     * already calls presenter.setFamilyId, so the presenter must exist before content creation. A
     * new ImageLoader replaces the old one on every call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The presenter receives this widget as its FamilyDetailView and calls back through
            // it.
            presenter = new FamilyDetailPresenter(this);
        }

        imageLoader = new ImageLoader(-1);

        return presenter;
    }
}
