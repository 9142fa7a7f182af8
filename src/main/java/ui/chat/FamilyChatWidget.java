/*
 * Runs the chat screen for one family as a widget whose data lives in ChatPresenter. The presenter
 * owns the shown and pending message lists and calls back through ChatWidgetCallback, while this
 * view turns taps, input, EventBus events and list scrolling into presenter calls. Each incoming
 * batch is either appended to the shown list at once or queued as pending, and the queue is
 * flushed when the list reaches the bottom or the new-message tip is tapped. The family comes from
 * getParam in onAfterCreate or onNewIntent and is bound in initFamilyInfo. loadData then leads to
 * onFamilyLoaded, which fills the header and sets up the voice room. onDestroy leaves the voice
 * room, clears presenter state and releases every child view.
 */
package ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.ranking.FamilyRankingDialog;

import cn.qqtheme.framework.util.ScreenUtils;

import com.ansen.chatinput.ChatInput2;
import com.ansen.chatinput.adapter.FunctionAdapter;
import com.ansen.chatinput.voice.RecordCallback;
import com.ansen.chatinput.voice.VoiceInput2;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHost;
import com.app.calldialog.listener.CallParams;
import com.app.callback.ResultCallback;
import com.app.controller.AppServiceFacade;
import com.app.dialog.GeneralDialog;
import com.app.dialog.MessageDialog;
import com.app.executor.ThreadPoolManager;
import com.app.listener.ConfirmListener;
import com.app.listener.OnNormalClickListener;
import com.app.menu.CategoryItem;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.StatusBarHelper;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.app.views.guideview.highlight.GuideHighlightStep;
import com.app.voicehall.callback.SeatStatusCallback;
import com.app.voicehall.callback.VoiceRoomCallback;
import com.app.xagoravideo.AgoraEngineManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;
import com.module.voiceroom.views.VoiceRoomView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.banner.ChatBannerAdapter;
import com.bravatro.kiwi.dialog.ConfirmDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserMenuDialog;
import com.bravatro.kiwi.mention.MentionFormatter;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.mention.MentionSpanHelper;
import com.bravatro.kiwi.util.ViewVisibilityUtil;
import com.bravatro.kiwi.util.WidgetHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.MlVideoTopTipView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.news.TVNewsView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/**
 * Chat screen for one family. It shows the message list, input bar, gifts, banner, air drop, news
 * ticker and the family voice room, and forwards most actions to the ChatPresenter.
 */
public class FamilyChatWidget extends BaseWidget implements ChatWidgetCallback, CallParams {

    private ChatInput2 chatInput;
    private LwulFamilyRecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private ChatScrollLayoutManager layoutManager;
    private GiftView giftView;
    private TopMessageView topMessageView;
    private MemberComingView memberComingView;
    private ImageLoader imageLoader;
    private FastReplyListView fastReplyList;
    private ImageView contributeAvatarView;
    private ImageView chatBgView;
    private TextView atOwnView;
    private View layoutTitle;
    /**
     * Holds seconds since the epoch, not milliseconds, and only onTextChanged updates it, so it
     * records typing activity rather than a click.
     */
    private long lastClickTime;
    private TVNewsView newsView;
    private ImageView createVoiceRoomButton;
    private LinearLayout topTagContainer;
    /**
     * Set from getParam in onAfterCreate and onNewIntent. onFamilyLoaded checks its avatar URL to
     * decide whether the blurred background still needs loading.
     */
    private Family family;
    //声音输入
    protected VoiceInput2 voiceInput;
    private VoiceRoomView voiceRoomView;
    /**
     * Holds only the most recent guide. Each show method replaces it, and enterVoiceRoom dismisses
     * it and sets it to null when the room strip is torn down.
     */
    private GuideBuilder guideView;
    private ChatPresenter presenter;
    /**
     * Created on the first tap of the contribute avatar and reused afterwards with the current
     * family id.
     */
    private FamilyRankingDialog rankingDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Stays null until onInputReady attaches it to a laid-out EditText. insertMention does nothing
     * while it is null.
     */
    private MentionSpanHelper mentionSpanHelper;
    /**
     * Set to null in onDestroy after release. Calls made later check it before use, except in the
     * panel and scroll callbacks.
     */
    private AirDropView airDropView;
    /**
     * Menu actions from the pinned top message carry no list position, so -1 is passed as the
     * index.
     */
    private TopMessageView.OnTipMenuClickListener topMessageListener = new TopMessageView.OnTipMenuClickListener() {
        @Override
        public void onMenuClick(String type, Chat chat) {
            if (chat == null) {
                return;
            }
            presenter.handleTipMenu(type, chat, -1);
        }
    };
    /**
     * The youth banner view, not the model class of the same name. onBannersLoaded takes the model
     * list, so that method writes out the full model class name.
     */
    private Banner banner;
    private View bannerContainer;
    /**
     * Message index of the red packet that was last shown. onRedPacketUpdate sets it, and
     * redPacketListener falls back to it when the packet's message can no longer be found.
     */
    private int currentChatIndex;

    /**
     * Becomes true once a scroll step moves more than 50 px and hides the banner and air drop. The
     * next idle state with the input panel closed shows them again and sets this back to false.
     */
    private boolean scrolledAway;
    TVNewsView.NewsCallback newsListener = new TVNewsView.NewsCallback() {
        @Override
        public void onNewsFamilyOpen(String familyId, String content) {
            // Opening a family from a news item is handed to the presenter with the item's id and
            // content.
            presenter.openNewsFamily(familyId, content);
        }

        @Override
        public void onNewsJoin(String roomId, String type) {
            // Joining the family already open only shows a toast. Any other id is parsed as an
            // int, so a non-numeric roomId throws NumberFormatException.
            if (TextUtils.equals(roomId, presenter.getFamilyId())) {
                showToast("您已经在当前家族");
            } else {
                presenter.getRouter().openRoom(Integer.parseInt(roomId), type);
            }
        }
    };
    /**
     * One listener serves every tap target registered in addViewAction and picks its action from
     * the view id. Anything the ids do not match is ignored.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                tryExit();
            } else if (v.getId() == R.id.tv_top_right) {
                // The rank page gets the family id as a string, while the contribute avatar below
                // parses it as an int for the dialog.
                presenter.getRouter().openFamilyRank(String.valueOf(presenter.getFamilyId()));
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                // Integer.parseInt throws NumberFormatException if the family id is not numeric.
                showRankingDialog(Integer.parseInt(presenter.getFamilyId()));
            } else if (v.getId() == R.id.tv_sign) {
                presenter.signIn();
            } else if (v.getId() == R.id.tv_at_own) {
                // Pending messages are appended first so the unread index is looked up in the full
                // list. The 300 ms delay lets the inserted rows lay out before the scroll.
                flushPendingMessages();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int index = presenter.findUnreadIndex();
                            if (index >= 0) {
                                layoutManager.scrollToPositionWithOffset(index, 0);
                            }
                            clearAtOwn();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.fl_examine_count) {
                // The review count badge opens the link that updateAuthCount and auth reminder
                // events keep on the family, and only when a family is loaded.
                if (presenter.getFamily() != null) {
                    presenter.getRouter().openUrl(presenter.getFamily().getAuth_click_url());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                // The tip is hidden before the queue is flushed, so the scroll that follows
                // reaches the newly appended rows.
                setVisibility(R.id.atv_new_message, View.GONE);
                flushPendingMessages();
                delayScrollToBottom();
            } else if (v.getId() == R.id.tv_apply_join) {
                presenter.applyJoin();
            } else if (v.getId() == R.id.iv_create_voice_room) {
                // Creating or closing the voice room needs the call permissions first. The
                // button's selected state marks an open room, so a tap then asks to close it
                // instead of creating one.
                PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (createVoiceRoomButton==null){
                            return;
                        }
                        if (createVoiceRoomButton.isSelected()) {
                            showConfirmDialog("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            presenter.createVoiceRoom();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                });
            } else if (v.getId() == R.id.tv_enter_voiceroom) {
                if (presenter.getFamily() == null) {
                    return;
                }
                // Entering the room goes through the router with the family id, not the room id.
                presenter.getRouter().enterVoiceRoom(presenter.getFamily().getId());
            }else if (v.getId() == R.id.air_drop_view) {
                // Tapping the air drop view itself claims the drop. Its countdown end and dialog
                // confirm arrive through the callback set in onCreateContent.
                if (airDropView!=null){
                    airDropView.receive();
                }
            }
        }
    };

    @Override
    public void refreshChatList() {
        // Does nothing before the adapter exists, which is until onAfterCreate has found a family.
        if (adapter != null) {
            adapter.refreshItems();
        }
    }

    @Override
    protected void onCreateContent() {
        // The view is registered on EventBus here and unregistered in onDestroy. The two calls
        // must stay paired.
        loadLayout(R.layout.family_chat_widget_exrd);
        EventBus.getDefault().register(this);
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is off, so the refresh layout only does pull-to-refresh, which goes through
        // onRefresh to presenter.refreshFamily.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recyclerview);
        contributeAvatarView = findViewById(R.id.iv_top_right_contribute_avatar);
        // bottomListener flushes queued messages when the list reports that its end was reached.
        recyclerView.setIEventListener(bottomListener);
        layoutManager = new ChatScrollLayoutManager(getContext());
        // layoutScrollListener re-arms autoScrollEnabled after every completed layout, which
        // allows the next flush from the bottom.
        layoutManager.setOnLayoutScrollListener(layoutScrollListener);
        recyclerView.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyList = findViewById(R.id.fast_reply_list_view);
        chatBgView = findViewById(R.id.iv_chat_bg);
        atOwnView = findViewById(R.id.tv_at_own);
        layoutTitle = findViewById(R.id.layout_title);
        newsView = findViewById(R.id.tvNewsView);
        createVoiceRoomButton = findViewById(R.id.iv_create_voice_room);
        topTagContainer = findViewById(R.id.ll_top_tag);
        voiceRoomView = findViewById(R.id.voice_room_view);
        voiceRoomView.setCallBack(voiceRoomListener);
        // voiceRoomView is registered for both room and seat callbacks before any data load, so
        // early room events reach it.
        presenter.addVoiceRoomCallback((VoiceRoomCallback) voiceRoomView);
        presenter.addSeatStatusCallback((SeatStatusCallback) voiceRoomView);
        banner = findViewById(R.id.banner);
        bannerContainer = findViewById(R.id.fl_bannner);
        airDropView = findViewById(R.id.air_drop_view);
        // The scene is fixed here, but the scene id is only set in initFamilyInfo once a family is
        // bound.
        airDropView.setScene("family");
        airDropView.setCallback(new AirDropView.Callback() {
            @Override
            public void onReceiveActivities(AirDropActivities activities) {
                presenter.onAirDropActivities(activities);
            }

            @Override
            public void onCountdownFinished() {
                // When the air drop countdown ends, the whole screen reloads to pick up the next
                // state.
                presenter.loadData();
            }

            @Override
            public void onDialogConfirmed() {
                startBatchGift();
            }
        });
        RecyclerView rvImge = (RecyclerView) findViewById(R.id.rv_image);
        // The input bar is given a second RecyclerView from this layout, named as the image list.
        chatInput.setRvImage(rvImge);
        // Emoticon keywords and their maximum length come from client config. Without a config the
        // input keeps its own defaults.
        ClientConfigP configP = presenter.getClientConfig();
        if (configP != null) {
            chatInput.setEmoticonKeywords(configP.getEmoticon_keywords());
            //长度
            chatInput.setKeyword_max_length(configP.getKeyword_max_length());
        }
        // The title bar is padded to fit under the status bar, and the screen is kept on while the
        // chat is open.
        StatusBarHelper.getInstance().fitTitleBar(mActivity, layoutTitle);
        ScreenUtils.keepBright(getActivity());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The gift sheet is bound with the app context and the familychat scene before the family
        // is known. Its option id is set later in onFamilyLoaded.
        giftView.bind(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        // A wrong param type is caught here and leaves family null, which closes the widget below.
        try {
            family = (Family) getParam();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (this.family == null) {
            finish();
            return;
        }
        // The adapter is created only after the family check, so a widget closed for a missing
        // family never gets an adapter.
        adapter = new ChatMessageAdapter(getContext(),presenter);
        recyclerView.setAdapter(adapter);
        // The input is set up with the cache path and the presenter's emoticons once a family has
        // been confirmed.
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setEmoticons(presenter.getEmoticons(), chatInputListener);
        chatInput.setHaveSwitchButton(true);
        // The layout listener scrolls to the bottom when the list height changes, for example when
        // the keyboard opens.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView!=null){
            topMessageView.setCallback(topMessageCallback);
        }
        // initFamilyInfo needs both the adapter and the family, so it runs last.
        initFamilyInfo();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            family = (Family) getParam();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (this.family == null) {
            finish();
            return;
        }
        // Reopening the same family keeps the current state. Opening another family clears it and
        // leaves any joined voice room first.
        if (family.getId()==ChatPresenter.currentFamilyId){
            return;
        }

        // Presenter state is cleared and any open member menu is closed before the new family is
        // bound.
        presenter.clearState();
        if (userMenuDialog != null) {
            userMenuDialog.dismiss();
        }
        // The room is looked up after clearState, and only a non-null room is left.
        FamilyVoiceRoomP voiceRoom = presenter.getVoiceRoomInfo();
        FamilyVoiceRoomP info = family.getVoice_room();
        if (voiceRoom != null) {
            presenter.leaveVoiceRoom(voiceRoom.getId());
            // The flag is set only when the incoming family has a voice room of its own, after the
            // old room has been left.
            if (info != null) {
                presenter.voiceRoomAttached = true;
            }
        }
        // The same path as the first open binds the new family and reloads everything.
        initFamilyInfo();
    }


    /**
     * Applies the current family: blurred avatar background, presenter binding, pinned-message
     * params and air drop scene id, then a data load. bindFamily runs before getFamilyId is used
     * below.
     */
    private void initFamilyInfo() {
        // The background loads here only when the param family has an avatar URL. Otherwise
        // onFamilyLoaded tries again with the loaded family's URL.
        if (chatBgView!=null&&!TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    onBitmapLoaded((Bitmap) object);
                }
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The avatar is blurred with radius 2. A failed load or blur leaves the
                        // old background.
                        Bitmap ret = imageLoader.blurBitmap(getContext(), bitmap, 2);
                        if (ret != null) {
                            chatBgView.setImageBitmap(ret);
                        }
                    }
                }
            });
        }
        presenter.bindFamily(family);
        if (topMessageView!=null){
            // The pinned message view is keyed by the familychat scene and this family's id, and
            // its menu taps go to topMessageListener.
            TopMessageView.TopViewParams topViewParams=new TopMessageView.TopViewParams("family_chat",family.getId(),topMessageListener);
            topMessageView.setTopViewParams(topViewParams);

        }
        // Any running air drop countdown is cleared before the load, so the new family's data
        // starts clean.
        refreshAirDrop();
        if (airDropView!=null){
            airDropView.setSceneId(presenter.getFamilyId());
        }
        // loadData fills the screen through onFamilyLoaded, onMessagesLoaded and the other
        // callbacks.
        presenter.loadData();

    }

    public FamilyChatWidget(Context context) {
        super(context);
    }

    public FamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        // Every RedPacket posted on EventBus arrives here. A null event is ignored.
        if (redPacket == null) {
            return;
        }
        // Red packets with status 4 are dropped, and only family red packets reach the presenter.
        if (redPacket.getStatus() == 4) {
            return;
        }
        if (redPacket.isFromFamily()) {
            presenter.onRedPacketEvent(redPacket);
        }
    }

    /**
     * Integer events are codes compared by value, and each one changes a single part of the
     * screen. Codes not listed are ignored.
     */
    @Subscribe
    public void onEventMainThread(Integer ext) {
        if (ext == 19) {
            setVisibility(R.id.tv_sign, GONE);
        } else if (ext == 41) {
            setVisibility(R.id.rl_apply_join, GONE);
        } else if (ext == 43) {
            if (voiceRoomView != null) {
                voiceRoomView.onSeatUpdate();
            }
        } else if (ext == 44) {
            // The voice room setup runs again with the presenter's current family, which
            // initVoiceRoom treats as a no-op when it is null.
            initVoiceRoom(presenter.getFamily());
        } else if (ext == 54) {
            View container = findViewById(R.id.cl_voice_room_tip_container);
            // The tip is hidden only while it is visible and only when the stored hidden room id
            // equals the current room id as a string.
            if (container!=null&&container.getVisibility()!=View.VISIBLE){
                return;
            }
            if (presenter.getFamily() != null && presenter.getFamily().getVoice_room() != null) {
                FamilyVoiceRoomP f = presenter.getFamily().getVoice_room();
                // The stored value is cast to String, and a null value makes the comparison false.
                Object key = presenter.getLocalStore().getLocal("hide_family_close_voiceroom_id", true);
                if (TextUtils.equals((String) key, "" + f.getId())) {
                    setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
                }
            }
        }
    }

    /**
     * Called from onResume. While the voice room has users, quick replies are hidden; otherwise
     * they are refreshed.
     */
    private void updateFastReplyVisibility() {
        if (presenter.getVoiceRoomUserCount() > 0) {
            fastReplyList.setVisibility(View.GONE);
        } else {
            if (fastReplyList!=null) {
                // The refresh is posted so it runs after the current layout pass.
                fastReplyList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fastReplyList!=null) {
                            fastReplyList.refresh();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void addViewAction() {
        // Runs after the views were found in onCreateContent. Every tap target is routed to
        // clickListener, and the input, gift, scroll and news listeners are attached here.
        super.addViewAction();
        chatInput.setVoiceListener(voiceRecordListener);
        chatInput.setCallback(chatInputCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_top_right, clickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, clickListener);
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(R.id.tv_sign, clickListener);
        setViewOnClick(R.id.fl_examine_count, clickListener);
        setViewOnClick(R.id.tv_apply_join, clickListener);
        setViewOnClick(R.id.iv_create_voice_room, clickListener);
        setViewOnClick(R.id.tv_enter_voiceroom, clickListener);
        setViewOnClick(R.id.air_drop_view,clickListener);
        if (giftView!=null) {
            giftView.setCallback(giftListener);
        }
        // scrollListener also drives the banner hiding and the flush gate.
        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.atv_new_message,clickListener);
        newsView.setCallBack(newsListener);
    }

    /**
     * The guide is built inside post() so the target has a size when it is highlighted. Dismissing
     * it marks step1 and may chain into the voice room guide.
     */
    public synchronized void showChatGuide(View targetContributeAvatar) {
        if (targetContributeAvatar == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        final View finalContributeView = targetContributeAvatar;
        targetContributeAvatar.post(new Runnable() {
            @Override
            public void run() {
                // The single target uses the layout guide_family_open_voiceroom_full, whose
                // iv_point view is where the pointer sits.
                guideView.addTarget(finalContributeView, new GuideHighlightStep(R.layout.guide_family_open_voiceroom_full, R.id.iv_point));
                guideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The step is marked done on dismissal, so the guide is not offered again
                        // in initVoiceRoom.
                        presenter.setStepDone("step1", true);
                        if (voiceRoomView != null && voiceRoomView.isGuideTargetVisible()) {
                            showVoiceRoomGuide();
                        }
                    }
                }).enableAutoNext();
                guideView.showWhenLaidOut();
            }
        });
    }

    public void showMicGuide() {
        // Managers get three steps: pick mic, apply list and mic. Finishing them marks step2.
        final View manager = voiceRoomView.findViewById(R.id.tv_pick_mic);
        final View applyView = voiceRoomView.findViewById(R.id.rl_apply);
        final View micView = voiceRoomView.findViewById(R.id.rl_mic);
        // Only the first target is checked, and the guide is posted on it so that all three
        // targets are laid out when the steps are added.
        if (manager == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        manager.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(manager, new GuideHighlightStep(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addTarget(applyView, new GuideHighlightStep(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addTarget(micView, new GuideHighlightStep(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The step is marked done however the guide was dismissed, after all steps
                        // or earlier.
                        presenter.setStepDone("step2", true);
                    }
                }).enableAutoNext();
                guideView.showWhenLaidOut();
            }
        });
    }

    /**
     * The non-manager version of step2 covers only pick mic and mic.
     */
    public void showApplyGuide() {
        guideView = new GuideBuilder(getActivity());
        final View manager = voiceRoomView.findViewById(R.id.tv_pick_mic);
        final View micView = voiceRoomView.findViewById(R.id.rl_mic);
        // Posting on the pick mic view waits for a layout pass before the two steps are built.
        manager.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(manager, new GuideHighlightStep(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addTarget(micView, new GuideHighlightStep(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        presenter.setStepDone("step2", true);
                    }
                }).enableAutoNext();
                guideView.showWhenLaidOut();
            }
        });
    }

    /**
     * Step4 guide for the speaker control. The seat listener shows it once step2 is done and step4
     * is not.
     */
    public void showSpeakerGuide() {
        final View speaker = findViewById(R.id.rl_speaker);
        guideView = new GuideBuilder(getActivity());
        speaker.post(new Runnable() {
            @Override
            public void run() {
                // The speaker view is looked up on the whole widget, not inside voiceRoomView.
                guideView.addTarget(speaker, new GuideHighlightStep(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        presenter.setStepDone("step4", true);
                    }
                }).enableAutoNext();
                guideView.showWhenLaidOut();
            }
        });
    }

    private void showVoiceRoomGuide() {
        // Managers see the mic guide only after step1. Non-managers see the apply guide whenever
        // step2 is not done. Both need a voice room.
        if (presenter.getVoiceRoomInfo() != null && presenter.isStepDone("step1") && !presenter.isStepDone("step2") && presenter.getVoiceRoomInfo().isManager()) {
            showMicGuide();
        } else if (presenter.getVoiceRoomInfo() != null && !presenter.isStepDone("step2") && !presenter.getVoiceRoomInfo().isManager()) {
            showApplyGuide();
        }
    }

    private void showRankingDialog(int familyId) {
        // The dialog is created once, and each later tap only updates its family id and shows it
        // again.
        if (rankingDialog == null) {
            rankingDialog = new FamilyRankingDialog(getActivity());
        }
        rankingDialog.setFamilyId(familyId);
        rankingDialog.show();
    }

    /**
     * The member menu that was last built. onUserLongClick skips building a new one while it is
     * showing, and onNewIntent dismisses it when switching family.
     */
    private UserMenuDialog userMenuDialog;

    private UserMenuDialog.OnUserMenuClickListener userMenuListener = new UserMenuDialog.OnUserMenuClickListener() {

        @Override
        public void onItemClick(int menuItemId, CategoryItem item, User user) {
            // Items are matched by title text, so each title must equal the one built in
            // onUserLongClick, including the literal unblock title.
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                // A personal gift uses familychat_personal with setAll(false) and the chosen user.
                // startBatchGift uses familychat_batch with user id -1 instead.
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                giftView.setUserId(user.getId());
                giftView.setNickName(user.getNickname());
                giftView.loadGifts();
                giftView.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserInfo(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                // The private chat form carries only the user's id and avatar.
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                AppServiceFacade.getFacade().openPrivateChat(form);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbidUser(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.unForbidUser(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                presenter.atUser(user);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                // setAdmin grants the manager role with 1 and revokes it with 0.
                presenter.setAdmin(user.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.setAdmin(user.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // Kicking asks for confirmation first. The nickname sits inside HTML font markup
                // in the dialog text.
                MessageDialog dialog = new MessageDialog(getActivity(), "您确定将<font color='#FF792E'>" + user.getNickname() + "</font>踢出家族吗？", true);
                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void confirm(Dialog dialog) {
                        // The kick is sent only when the dialog is confirmed. Cancel does nothing.
                        presenter.kickUser(user.getId());
                    }
                });
                dialog.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.inviteMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.kickMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // If the target is on the mic, the local mic is toggled. Otherwise the presenter
                // opens that user's mic.
                if (presenter.isOnMic(user.getId())) {
                    if (voiceRoomView != null) {
                        voiceRoomView.toggleMic();
                    }

                } else {
                    presenter.openMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                // A user on the mic has the local mic toggled through the room strip, and anyone
                // else is muted through the presenter.
                if (presenter.isOnMic(user.getId())) {
                    voiceRoomView.toggleMic();
                } else {
                    presenter.closeMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                // Down mic needs no user id, since it goes through the presenter's own mic state.
                presenter.downMic();
            }else if (TextUtils.equals(item.getTitle(),"解除拉黑")){
                presenter.unblockUser(user.getId());
            }else if (TextUtils.equals(item.getTitle(),getString(R.string.pull_black))){
                presenter.blockUser(user.getId());
            }
        }
    };
    /**
     * Set on CallDialogManager only while the voice room is bound in onVoiceRoomReady.
     * enterVoiceRoom and onDestroy remove it.
     */
    private CallDialogManager.CallDialogListener callListener = new CallDialogManager.CallDialogListener() {
        @Override
        public void onCallDialog(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.onCallReceived(dialog);
            }
        }
    };
    /**
     * Serves the dialog from showMessageDialog, used for dissolution notices. Confirming opens the
     * family list, and cancel does nothing.
     */
    private GeneralDialog.OnDialogActionListener messageDialogListener = new GeneralDialog.OnDialogActionListener() {
        @Override
        public void onConfirm(String type, String data) {
            presenter.getRouter().openFamilyList("");
        }

        @Override
        public void onCancel(String type) {

        }
    };
    private TopMessageView.OnChatClickListener topMessageCallback = new TopMessageView.OnChatClickListener() {
        @Override
        public void onChatClick(View v, Chat chat) {

            // A tap on the pinned message takes the same path as a tap on a user, including the
            // keyboard and self checks in onUserClick.
            onUserClick(chat.getSender());
        }
    };

    // list height changed, e.g. when the keyboard opens or closes
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only height changes, such as the keyboard showing or hiding, trigger a scroll to the
            // bottom. Width-only changes do not.
            if (bottom - top != oldBottom - oldTop) {
                delayScrollToBottom();
            }
        }
    };


    @Override
    public void onUserClick(User user) {
        // Taps on users are ignored while the soft keyboard is showing.
        if (DisplayHelper.isSoftShowing(getActivity())){
            return;
        }
        if (user == null) {
            return;
        }
        // Tapping yourself opens your own profile instead of the presenter's user action.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            presenter.getRouter().openUserInfo(user.getId());
            return;
        }
        // Other users are handed to the presenter by id.
        presenter.onUserClick(user.getId());
    }

    @Override
    public void onUserLongClick(User user) {
        if (presenter.getFamily() == null) {
            return;
        }
        // commonItems holds the icon row and roleItems holds the text actions. Which entries
        // appear depends on mic state, voice room listener state and the caller's manager or
        // patriarch role.
        List<CategoryItem> roleItems = new ArrayList<>();
        List<CategoryItem> commonItems = new ArrayList<>();
        // isOnMic decides between the chat, at and gift icons and the mic controls. A user on the
        // mic gets no chat, at or gift entries.
        boolean isOnMic = user != null && presenter.isOnMic(user.getId());
        Family family = presenter.getFamily();
        if (!isOnMic) {
            commonItems.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
            commonItems.add(new CategoryItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));
        }
        // Mic controls appear only with an active voice room, and only for a user on the mic or
        // for a manager.
        if (presenter.getVoiceRoomInfo() != null && (isOnMic || family.isManager())) {
            // A speaker on the mic who is not a listener gets down mic plus open or close,
            // whichever does not match their current mic state.
            if (isOnMic && !user.isVoiceRoomListener()) {
                commonItems.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                if (user.isMicOpen()) {
                    commonItems.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    commonItems.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                }
            } else if (family.isManager()) {
                if (!user.isVoiceRoomListener()) {

                    if (user.isMicOpen()) {
                        commonItems.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                    } else {
                        commonItems.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                    }
                    commonItems.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                } else {
                    commonItems.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                }
            }
        }
        if (!isOnMic) {
            commonItems.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        // Only the patriarch can grant or revoke the manager role, and only for members of this
        // family.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                roleItems.add(new CategoryItem(getString(R.string.permit_manger)));
            } else {
                roleItems.add(new CategoryItem(getString(R.string.add_manger)));
            }
        }
        // Managers also get mute or unmute with the user's free-count text as subtext, the
        // kick-out item and block or unblock, depending on isIs_black.
        if (family.isManager()) {
            if (user.isForbidden()) {
                CategoryItem item = new CategoryItem(getString(R.string.cancel_forbidden));
                item.setSubText(user.getPunish_free_num_text());
                roleItems.add(item);
            } else {
                CategoryItem ci = new CategoryItem(getString(R.string.forbidden));
                ci.setSubText(user.getPunish_free_num_text());
                roleItems.add(ci);
            }
            roleItems.add(new CategoryItem(getString(R.string.family_kickout)));

            roleItems.add(new CategoryItem(user.isIs_black()?"解除拉黑":getString(R.string.pull_black)));
        }
        // The menu is not rebuilt while one is already showing.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        // The dialog always has at least one common item: gift is added when nothing else applied.
        if (commonItems.isEmpty()) {
            commonItems.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        // The dialog gets both lists and the user, and its item taps come back to
        // userMenuListener.
        userMenuDialog = new UserMenuDialog(getContext(), commonItems, roleItems, user);
        userMenuDialog.setListener(userMenuListener);
        userMenuDialog.show();
    }

    @Override
    public void onMemberGroupEvent(MemberGroup group) {
        // Entry banners are suppressed while the local user is in the voice room.
        if (group.isEnter()) {
            // A missing coming view also drops the banner, and no data is stored for it.
            if (memberComingView == null || presenter.isInVoiceRoom()) {
                return;
            }
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(group);
        } else if (group.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setAuth_num_text(group.getContent());
            family.setAuth_click_url(group.getClick_url());
            updateAuthCount(family);
        } else if (group.isKick()) {
            // Being kicked shows the event's content as a toast and closes the widget.
            onKicked(group.getContent());
        } else if (group.isDisband()) {
            // Disbanding shows a dialog whose confirm opens the family list, and the widget stays
            // open.
            showMessageDialog(group.getContent());
        } else if (group.isUpdateName()) {
            // A rename only changes the title text. The family object keeps its old name.
            setText(R.id.txt_top_center, group.getContent());
        } else if (group.isUpdateRankAvatar()) {
            // The new rank avatar replaces the contribute avatar, with a default image while it
            // loads.
            imageLoader.loadImage(group.getFile_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content_zddd);
        } else if (group.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Role 2 is assigned locally on promotion and role 3 on demotion. The voice room copy
            // of the role is synced afterwards.
            family.setRole(2);
            // Without voice room support the create buttons are hidden and the voice room role is
            // not synced.
            if (!family.isIs_support_voice_room()) {
                setVisibility(createVoiceRoomButton, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
                return;
            }
            // The button is selected when the room already has users, so the next tap asks to
            // close the room instead of creating one.
            if (presenter.getVoiceRoomUserCount() > 0) {
                setSelected(createVoiceRoomButton, true);
            } else {
                setSelected(createVoiceRoomButton, false);
            }
            setVisibility(createVoiceRoomButton, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            syncVoiceRoomRole(family);
        } else if (group.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(3);
            createVoiceRoomButton.setVisibility(View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            if (!family.isIs_support_voice_room()) {
                return;
            }
            syncVoiceRoomRole(family);
        } else if (group.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(group.getRole());
            family.setCan_create_voice_room(group.isCan_create_voice_room());
            if (family.isIs_support_voice_room() && family.isCan_create_voice_room()) {
                if (presenter.getVoiceRoomUserCount() > 0) {
                    setSelected(createVoiceRoomButton, true);
                } else {
                    setSelected(createVoiceRoomButton, false);
                }
                setVisibility(createVoiceRoomButton, View.VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            } else {
                setVisibility(createVoiceRoomButton, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            }
            syncVoiceRoomRole(family);
        } else if (group.isCreateVoiceRoom()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // A room created from this device is stored locally. A missing value counts as 0,
            // which accepts any room id. A stored id only accepts its own room.
            Integer localRoomId = (Integer) presenter.getLocalStore().getLocal("voiceroom_create_local", true);
            if (localRoomId == null) {
                localRoomId = 0;
            }
            if (localRoomId.intValue() > 0 && localRoomId.intValue() != group.getVoice_room_id()) {
                return;
            }
            if (group.isInsideVoiceRoom()) {
                // While a call and the floating room are both active, the chat is not reopened.
                if (AgoraEngineManager.getInstance().isInCall() && VoiceRoomFloatManager.getInstance().isShowing()) {
                    return;
                }
                // The floating window is dismissed, the room id stored on the family and the
                // presenter marked as in the room, then the chat is reopened for this family.
                VoiceRoomFloatManager.getInstance().dismiss();
                family.setVoice_room_id(group.getVoice_room_id());
                presenter.markInVoiceRoom();
                presenter.getRouter().openFamilyChat(presenter.getFamily());
            } else if (group.isFullVoiceRoom() && localRoomId.intValue() > 0) {
                presenter.getRouter().enterVoiceRoom(family.getId());
            }
        } else if (group.isUpdateVoiceRoomDes()) {
            // The new description is stored on the room and rendered as HTML. An empty description
            // hides the tip.
            FamilyVoiceRoomP voiceRoom = presenter.getFamily().getVoice_room();
            if (voiceRoom != null) {
                voiceRoom.setDescription(group.getDescribe());
            }
            if (!TextUtils.isEmpty(group.getDescribe())) {
                setText(R.id.tv_famil_voice_room_tip, Html.fromHtml(group.getDescribe()));
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }
        } else if (group.isCloseVoiceRoom()) {
            // Closing always hides the tip, and the room object keeps the event's description.
            FamilyVoiceRoomP voiceRoom = presenter.getFamily().getVoice_room();
            if (voiceRoom != null) {
                voiceRoom.setDescription(group.getDescribe());
            }
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
        }
    }

    /**
     * Copies the family role onto the presenter's voice room and asks the room strip to redraw its
     * role-based controls. Without a room nothing happens.
     */
    private void syncVoiceRoomRole(Family family) {
        FamilyVoiceRoomP voiceRoom = presenter.getVoiceRoomInfo();
        if (voiceRoom == null) {
            return;
        }
        voiceRoom.setRole(family.getRole());
        if (voiceRoomView != null) {
            voiceRoomView.updateRole();
        }
    }

    @Override
    public void insertMention(User user) {
        if (chatInput == null) {
            return;
        }
        if (mentionSpanHelper == null) {
            return;
        }
        // Mentions need the mention ability. A missing ability does nothing, and an unavailable
        // one opens recharge with that ability's recharge data.
        GroupAbilitie ability = presenter.getAbility("mention");
        if (ability == null) {
            return;
        }
        if (!ability.isIs_available()) {
            AppServiceFacade.getFacade().openRecharge(ability.getRecharge());
            return;
        }
        // Users with an empty nickname are never inserted, since the span would have no visible
        // text.
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            EditText editText = chatInput.getEtContent();
            // A user who already has a mention span in the input is not added again.
            MentionSpan[] spans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
            for (MentionSpan span : spans) {
                // the user is already mentioned
                if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                    return;
                }
            }
            chatInput.showKeyboard();
            // This default color is used only when no family is loaded. Otherwise the family's
            // mention color applies.
            String color = "#1AD7FF";
            if (presenter.getFamily() != null) {
                color = presenter.getFamily().getMention_color();
            }
            if (mentionSpanHelper == null) {
                return;
            }
            // The span stores the user id as a string, which is the same form that onSendText
            // joins into the mention id list.
            MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), color);
            Spannable spannable = mentionSpanHelper.buildSpan(mentionSpan);
            // A trailing space is appended so typing after the mention does not extend the span.
            chatInput.getEtContent().getText().append(spannable).append(" ");
        }
    }

    @Override
    public void showAtOwn() {
        if (atOwnView != null) {
            // Posting defers the change to the view's message queue, so it can be called while a
            // layout is in progress.
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.VISIBLE);
                }
            });
        }
    }

    /**
     * Set when the gift function is chosen while the input panel is still open. onHidePanel
     * consumes it and opens the batch gift sheet once the panel is closed.
     */
    private boolean sendGiftPending = false;

    private FunctionAdapter.OnFunctionClickListener chatInputListener = new FunctionAdapter.OnFunctionClickListener() {
        @Override
        public void onFunctionClick(String type) {
            if (TextUtils.equals(type, "image")) {
                // The picker uses request code 15, which onActivityResult matches to send the
                // chosen images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                openCamera();
            } else if (TextUtils.equals("guessing_game", type)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {
                sendDice();
            } else if (TextUtils.equals("send_redpacket", type)) {
                // The red packet page opens with the send_redpacket action, the family scene and
                // this family's id.
                AppServiceFacade.getFacade().openRedPacket(new RedPacket("send_redpacket", "family", presenter.getFamilyId()));
            } else if (TextUtils.equals("gift", type)) {
                if (chatInput==null){
                    return;
                }
                chatInput.closePanel();
                // closePanel may not close at once. If the panel is still open, the gift sheet is
                // deferred until onHidePanel consumes sendGiftPending.
                boolean open = chatInput.isPanelOpen();
                if (!open) {
                    startBatchGift();
                } else {
                    sendGiftPending = true;
                    chatInput.hideKeyboard();
                }
            }
        }

    };

    protected RecordCallback voiceRecordListener = new RecordCallback() {

        @Override
        public void onRecordComplete(String filePath, long time) {
            MLog.i("chat_widget", "录音完成");
            // The finished recording is sent with its file path and duration as the recorder
            // reported them.
            presenter.sendVoice(filePath, time);

        }

        @Override
        public void onRecordError(String s) {
            MLog.i("chat_widget", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public void onRecordTip(String s) {
            showToast(s);
        }

        @Override
        public boolean requestPermissionIfNeeded() {
            // Returning true tells the recorder that a permission request was started, so
            // recording does not begin.
            if (!PermissionChecker.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                // The permission request is made without a callback, so recording is not retried
                // after a grant and the user must start again.
                PermissionManager.getInstance().request(null, true);
                return true;
            }
            return false;
        }

        @Override
        public void onRecordStart() {
            // A new recording stops voiceInput when it exists.
            if (voiceInput != null) {
                voiceInput.stop();
            }
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while CallDialogManager reports an active call.
            return !CallDialogManager.getInstance().isCallActive();
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("chat_widget", "录音时间太短了。。。");
        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordStop() {

        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayStop() {

        }
    };
    protected ChatInput2.InputCallback chatInputCallback = new ChatInput2.InputCallback() {
        @Override
        public void onSendText(int type, String content) {
            // Sending is skipped when this check returns true.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                return;
            }
            // Nothing is sent when the input has been released, since chatInput is then null.
            if (chatInput != null) {
                EditText editText = chatInput.getEtContent();
                Editable editable = editText.getText();
                int selectionEnd = editText.length();
                MentionSpan[] spans = editable.getSpans(0, selectionEnd, MentionSpan.class);
                if (spans != null && spans.length > 0) {
                    // Mentioned user ids are joined with commas in span order, for example spans
                    // for users 12 and 34 give "12,34".
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < spans.length; i++) {
                        if (i == spans.length - 1) {
                            result.append(spans[i].getUserId());
                        } else {
                            result.append(spans[i].getUserId());
                            result.append(",");
                        }
                    }
                    // Text with mentions goes out with the comma-separated id list. Plain text
                    // takes the other path with the same type.
                    presenter.sendTextWithMentions(content, type, result.toString());
                } else {
                    presenter.sendText(content, type);
                }
            }

        }

        @Override
        public void onShowSoftInput() {
            MLog.i("chat_widget", "FamilyChatWidget showSoftInput");
            // Showing the keyboard shrinks the list, so the last message is scrolled back into
            // view.
            delayScrollToBottom();
        }

        @Override
        public void onShowPanel(View view) {
            MLog.i("chat_widget", "FamilyChatWidget showPanelView");
            delayScrollToBottom();
            // Opening a panel hides the banner and the air drop. onHidePanel and the idle-scroll
            // handler show them again.
            bannerContainer.setVisibility(View.GONE);
            airDropView.setVisibility(View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Counts seconds. The stamp is refreshed at most once every 5 seconds of typing.
            if (System.currentTimeMillis() / 1000 - lastClickTime >= 5) {
                lastClickTime = System.currentTimeMillis() / 1000;
            }
        }

        @Override
        public void onHidePanel() {
            // A gift choice deferred while the panel was open is carried out now, before the
            // scroll.
            if (sendGiftPending) {
                sendGiftPending = false;
                startBatchGift();
            }
            delayScrollToBottom();
            // The banner comes back only with more than one real item. The air drop comes back
            // only when the presenter says it is shown.
            if (banner!=null&&banner.getRealCount()>1) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            if (presenter.isAirDropShown()){
                airDropView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRecharge() {
            presenter.getRouter().openRechargePage();
        }
        @Override
        public void onInputReady() {
            // The helper is attached only once, and only after the EditText has a Layout. If
            // attach fails, it stays null so a later call can retry.
            if (chatInput==null||mentionSpanHelper!=null){
                return;
            }
            if (chatInput.getEtContent()==null||chatInput.getEtContent().getLayout()==null){
                return;
            }
            mentionSpanHelper = new MentionSpanHelper();
            mentionSpanHelper.setFormatter(new MentionFormatter());
            try {
                mentionSpanHelper.attach(chatInput.getEtContent());
            }catch (Exception e){
                MLog.d("family_chat",e.getMessage());
                mentionSpanHelper=null;
            }
        }
        @Override
        public void onSendEmoticon(EmoticonImage emoticon) {
            // Emoticons skip the text path, so they carry no mention ids and have no fast
            // double-click guard.
            presenter.sendEmoticon(emoticon);
        }
    };



    /**
     * Listener for every RedPacketDialog this widget opens, both from onRedPacketUpdate and from
     * onRedPacketReceived.
     */
    private RedPacketDialog.OnRedPacketListener redPacketListener = new RedPacketDialog.OnRedPacketListener() {
        @Override
        public void onRedPacketOpened(RedPacket redPacket) {
            // If the message is no longer found, the last known index is reused.
            int chatIndex = presenter.findMessageIndex(redPacket.getId());

            if (chatIndex != -1) {
                currentChatIndex = chatIndex;
            }
            if (presenter != null) {
                presenter.handleRedPacket(redPacket, currentChatIndex);
            }
        }

        @Override
        public void onSendGift(int userId, String nickname) {
            // A gift chosen from the packet dialog takes the same path as any gift target, so a
            // userId of 0 opens the batch sheet.
            onGiftTargetSelected(userId,nickname);
        }
    };

    /**
     * Both caps are item counts: shown messages and queued pending messages.
     */
    private int maxCachedMessages = 1000;
    /**
     * Used by the queue branch of onMessagesLoaded, while maxCachedMessages caps the shown list in
     * trimOldMessages.
     */
    private int maxDisplayMessages = 1000;
    /**
     * 列表完全静止的标识
     */
    private boolean autoScrollEnabled = true;

    private LwulFamilyRecyclerView.IEventListener bottomListener = new LwulFamilyRecyclerView.IEventListener() {
        @Override
        public void onBottomReached(boolean reached) {
            // Reaching the bottom flushes queued messages. autoScrollEnabled allows one flush
            // until the next layout or idle state sets it back.
            if (reached && presenter != null && presenter.getPendingMessages() != null && presenter.getPendingMessages().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScrollEnabled) {
                            autoScrollEnabled = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };

    /**
     * After every layout the flush gate is reopened and presenter.setLoading(true) is called.
     * Appends and flushes call setLoading(false) before changing the list.
     */
    private ChatScrollLayoutManager.OnLayoutScrollListener layoutScrollListener = new ChatScrollLayoutManager.OnLayoutScrollListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            autoScrollEnabled = true;
            if (presenter != null) {
                presenter.setLoading(true);
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Going idle reopens the flush gate. The new-message tip is hidden only when the list
            // cannot scroll further down.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScrollEnabled = true;
                boolean atBottom = isAtBottom();
                if (atBottom) {
                    setVisibility(R.id.atv_new_message,View.GONE);
                }
            }
            // Banner and air drop reappear only after a hiding scroll, and only while the input
            // panel is closed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledAway && !chatInput.isPanelOpen()) {
                scrolledAway = false;
                if (banner!=null&&banner.getRealCount()>1) {
                    ViewVisibilityUtil.setVisibleAnimated(bannerContainer, true);
                }
                if (presenter.isAirDropShown()){
                    ViewVisibilityUtil.setVisibleAnimated(airDropView, true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A move of more than 50 px hides the banner and air drop until scrolling goes idle.
            // For example dx=0, dy=-60 gives 60.
            int offset = Math.abs(dx - dy);
            if (offset > 50 && !scrolledAway) {
                scrolledAway = true;
                if (presenter.isAirDropShown()){
                    ViewVisibilityUtil.setVisibleAnimated(airDropView, false);
                }
                if (banner!=null&&banner.getRealCount()>1) {
                    ViewVisibilityUtil.setVisibleAnimated(bannerContainer, false);
                }

            }
        }
    };

    /**
     * Registered in onVoiceRoomReady. Any change of the floating room window makes the presenter
     * refresh the room data.
     */
    private VoiceRoomFloatManager.FloatStateListener voiceRoomStateListener=new VoiceRoomFloatManager.FloatStateListener() {
        @Override
        public void onStateChanged() {
            presenter.refreshVoiceRoom();
        }
    };

    private ResultCallback confirmListener = new ResultCallback() {
        @Override
        public boolean onConfirm(Object o) {
            String action = (String) o;
            if (TextUtils.equals(action, "close")) {
                // Closing needs a current room. Without one the confirm does nothing.
                if (presenter.getVoiceRoomInfo() != null) {
                    presenter.closeVoiceRoom(presenter.getVoiceRoomInfo().getId());
                }
            } else if (TextUtils.equals(action, "exit_apply") || TextUtils.equals(action, "exit_on_mic")) {
                closeWidget();
            }
            // Confirm actions are told "close" or one of the exit actions by the string passed to
            // showConfirmDialog.
            return false;
        }

        @Override
        public void onCancel(Object o) {

        }
    };

    /**
     * True while leaveCall hands over to the pending call. dispatchPendingCall reads it and clears
     * it together with pendingCall when no call is waiting.
     */
    private boolean callOngoing=false;
    /**
     * The call last shown in the top tip. The reply and accept callbacks update this object in
     * place before leaveCall shows it.
     */
    private AgoraDialog pendingCall;

    @Override
    public void onMessagesLoaded(List<Chat> list) {
        if (recyclerView == null || presenter == null) {
            return;
        }
        // Near the bottom, or with no older page to load, new messages are appended and shown at
        // once. Otherwise they are queued so the reader's position does not jump.
        if (isNearBottom() || !recyclerView.canLoadOlder()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter==null){
                        return;
                    }

                    // Loading is switched off and any queued messages are appended first, so older
                    // queued rows stay ahead of this batch.
                    presenter.setLoading(false);
                    flushPendingMessages();
                    // The visible list is trimmed to the cap before appending. The adapter insert
                    // uses the size before addAll.
                    trimOldMessages(presenter.getMessages().size() - maxCachedMessages);
                    int start = presenter.getMessages().size();
                    // The lock guards the shared list while the batch is appended and the
                    // presenter notified. It is released before the adapter insert.
                    presenter.getMessageLock().lock();
                    presenter.getMessages().addAll(list);
                    presenter.notifyMessagesChanged();
                    presenter.getMessageLock().unlock();
                    onItemsInserted(start, list.size());
                    // The scroll waits 100 ms on the main executor so the inserted rows are laid
                    // out before it.
                    ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            });
        } else {
            // The queue branch takes the same lock and does not touch the adapter, so nothing
            // moves until a flush.
            presenter.getMessageLock().lock();
            // The oldest pending entries are recycled down to the cap before adding. For example,
            // 1003 pending drops 3, then the new batch is added, so the queue can briefly exceed
            // the cap.
            int overCount = presenter.getPendingMessages().size() - maxDisplayMessages;
            for (int i = 0; i < overCount; i++) {
                presenter.recycleMessage(presenter.getPendingMessages().remove(0));
            }
            presenter.getPendingMessages().addAll(list);
            presenter.notifyMessagesChanged();
            presenter.getMessageLock().unlock();
        }

    }

    /**
     * Removes overCount items from the front. i-- cancels the loop's i++, so index 0 is removed
     * each time. For example, 1010 items with cap 1000 removes the first 10. Nothing happens
     * unless the adapter holds more than the cap.
     */
    public void trimOldMessages(int overCount) {
        if (adapter == null || presenter == null) {
            return;
        }
        if (adapter.getItemCount() > maxCachedMessages) {
            for (int i = 0; i < overCount; i++) {
                if (presenter.getMessages() != null) {
                    // The presenter removes the head entry, and the adapter is told that position
                    // 0 left.
                    presenter.removeMessageAt(i);
                    int position = i;
                    adapter.notifyItemRemoved(position);
                    i--;
                    overCount--;
                }
            }
        }
    }

    /**
     * 更新消息记录
     */
    private synchronized void flushPendingMessages() {
        // An empty or missing queue returns at once, so repeated calls from taps and the bottom
        // listener are harmless.
        if (presenter == null || presenter.getPendingMessages() == null || presenter.getPendingMessages().isEmpty()) {
            return;
        }
        // The order is: trim, record the start, append, notify the range, then clear the queue.
        // Clearing earlier would insert a zero count.
        presenter.setLoading(false);
        trimOldMessages(presenter.getMessages().size() - maxCachedMessages);
        int start = presenter.getMessages().size();
        presenter.getMessages().addAll(presenter.getPendingMessages());
        onItemsInserted(start, presenter.getPendingMessages().size());
        presenter.getPendingMessages().clear();
    }

    @Override
    public void onNewMessageTip() {
        // Posted to the main executor so the visibility change happens on the main thread.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!isNearBottom()) {
                    setVisibility(R.id.atv_new_message,View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onVoiceRoomReady(FamilyVoiceRoomP voiceRoom) {
        if (voiceRoomView == null) {
            return;
        }
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }
        // Managers see the create button selected while a room is up, so a tap offers to close it.
        if (createVoiceRoomButton != null&&family.isManager()) {
            createVoiceRoomButton.setSelected(true);
        }
        // Quick replies and the news ticker are hidden while the room strip is shown.
        // enterVoiceRoom makes them visible again.
        if (fastReplyList != null) {
            setVisibility(fastReplyList,View.GONE);
        }
        if (newsView != null) {
            setVisibility(newsView,View.GONE);
        }
        MLog.i("family_chat", "initVoiceRoom step2 ");
        // The room is bound only after the call permissions are granted. On denial the room stays
        // unbound and the hidden views stay hidden.
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (voiceRoom != null) {
                    // This widget becomes the call listener and callListener the dialog listener,
                    // so calls that arrive while in the room reach onCallStateChanged and the
                    // presenter.
                    CallDialogManager.getInstance().setCallListener(FamilyChatWidget.this);
                    CallDialogManager.getInstance().setListener(callListener);
                    voiceRoomView.bindRoom(presenter, voiceRoom);
                    VoiceRoomFloatManager.getInstance().setFloatListener(voiceRoomStateListener);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    private void showConfirmDialog(String action, String title) {
        if (confirmDialog == null) {
            // One dialog is reused. The action string is stored as its title and returned to
            // confirmListener on confirm.
            confirmDialog = new ConfirmDialog(getContext(), "", "", "", confirmListener);
        }
        confirmDialog.setTitle(action);
        confirmDialog.setMessage(title);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

    @Override
    public synchronized void enterVoiceRoom(FamilyVoiceRoomP voiceRoom, AgoraDialog call) {
        enterVoiceRoom(voiceRoom, call, null);

    }

    public synchronized void enterVoiceRoom(FamilyVoiceRoomP voiceRoom, AgoraDialog call, LiveRoomP liveRoom) {
        // Runs only once voiceRoomView is attached. It tears down the room UI, then hands off to a
        // call or a live room if one was given, and restores the chat controls.
        WidgetHelper.runWhenAttached(voiceRoomView, new Runnable() {
            @Override
            public void run() {
                if (voiceRoomView != null) {
                    voiceRoomView.resetRoom();
                    voiceRoomView.clearSeats();
                    voiceRoomView.hideRoom();
                    // The call listener is kept while the floating room window is showing.
                    if (!VoiceRoomFloatManager.getInstance().floatShowing) {
                        CallDialogManager.getInstance().setCallListener(null);
                    }
                    CallDialogManager.getInstance().setListener(null);
                    if (call != null) {
                        CallDialogManager.getInstance().showCall(call, true);
                    } else if (liveRoom != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().openLiveRoom(liveRoom);
                            }
                        });
                    }

                }
                // Restoring the chat controls runs even when voiceRoomView is null. Only managers
                // get the create button back, shown unselected.
                Family family = presenter.getFamily();
                if (family != null && family.isManager()) {
                    setSelected(createVoiceRoomButton, false);
                    setVisibility(createVoiceRoomButton, View.VISIBLE);
                    setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
                }
                if (fastReplyList != null) {
                    setVisibility(fastReplyList,View.VISIBLE);
                }
                if (newsView != null) {
                    setVisibility(newsView,View.VISIBLE);
                }
                // A guide still on screen points at room controls that are now hidden, so it is
                // dismissed and dropped.
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });

    }

    /**
     * The top call tip's buttons send the pending call's id with reject or accept. Reject also
     * hangs up the current call dialog host when one exists.
     */
    MlVideoTopTipView.CallTipListener callTipListener=new MlVideoTopTipView.CallTipListener() {
        @Override
        public void onReject() {
            if (pendingCall != null) {
                presenter.sendCallAction(pendingCall.getId(), "reject");
            }
            if (CallDialogHost.current != null) {
                CallDialogHost.current.hangUp();
            }
        }
        @Override
        public void onAccept() {
            if (pendingCall != null) {
                presenter.sendCallAction(pendingCall.getId(), "accept");
            }

        }
    };
    private MlVideoTopTipView videoTopTip;

    @Override
    public synchronized void onCallStateChanged(AgoraDialog call) {
        if (call==null){
            return;
        }
        // A finished call only dismisses the tip, and only when it is the pending call.
        if (call.isReject() || call.isCancel() || call.isClose() || call.isTimeout()) {
            if (pendingCall != null && videoTopTip != null && call.getId().equals(pendingCall.getId())) {
                videoTopTip.dismiss();
            }
            return;
        }
        // The tip shows the other party: the receiver for outgoing calls, the sender for incoming
        // ones.
        User otherUser = call.isICall() ? call.getReceiver() : call.getSender();
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (otherUser == null || activity == null) {
            return;
        }
        // pendingCall is set before the tip is built, so the tip buttons and the later reply
        // callbacks act on this call.
        pendingCall = call;
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                videoTopTip = new MlVideoTopTipView(activity);
                // When the floating room reports that its video tip finished, this top tip is
                // dismissed if it is still showing.
                VoiceRoomFloatManager.getInstance().setCallback(new VoiceRoomFloatManager.VideoTipCallback() {
                    @Override
                    public void onFinish() {
                        if (videoTopTip != null && videoTopTip.isShowing()) {
                            videoTopTip.dismiss();

                        }
                    }
                });
                videoTopTip.show(R.layout.layout_video_top_tip_ml, activity);
                videoTopTip.setCallBack(callTipListener);
                videoTopTip.setSence(3);
                // The tip is bound to the call after it is shown and its button callback is
                // attached.
                videoTopTip.bind(call);
            }
        });
    }
    /**
     * Leaves the voice room before showing the pending call. When still in a channel, it waits 300
     * ms so the channel can close first.
     */
    private void leaveCall() {
        callOngoing = true;
        enterVoiceRoom(null, null);
        if (AgoraEngineManager.getInstance().isInChannel()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPendingCall();
                }
            }, 300);
        } else {
            dispatchPendingCall();
        }
    }

    private void dispatchPendingCall() {
        // With no pending call, the flags reset instead.
        if (callOngoing && pendingCall != null) {
            CallDialogManager.getInstance().setCallListener(null);
            CallDialogManager.getInstance().setListener(null);
            CallDialogManager.getInstance().showCall(pendingCall);
        } else {
            callOngoing=false;
            pendingCall=null;
        }
    }

    @Override
    public void onFamilyLoaded(Family family) {
        // A fresh load is requested each time the family arrives.
        presenter.loadData();
        // The background loads here only when the param family had no avatar URL, because
        // initFamilyInfo has already loaded it otherwise.
        if (TextUtils.isEmpty(this.family.getAvatar_url())&&!TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {

                @Override
                public void dataCallback(Object object) {
                    onBitmapLoaded((Bitmap) object);

                }
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap ret = imageLoader.blurBitmap(getContext(), bitmap, 2);
                        if (ret != null) {
                            chatBgView.setImageBitmap(ret);
                        }
                    }
                }
            });
        }

        // The sign-in button shows only while the family reports that the user has not signed in.
        setVisibility(R.id.tv_sign, !family.isSign_in());
        setText(R.id.txt_top_center, family.getName());
        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.loadImage(family.getContribute_avatar_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content);
        }
        if (giftView!=null) {
            // The gift sheet's option id becomes the family id, so gifts are tied to this family.
            giftView.setOptionId(String.valueOf(family.getId()));
        }
        if (chatInput!=null) {
            chatInput.setPrice("", family.getTop_price_text());
        }
        // The review count badge follows the family's auth text, and an empty text hides it.
        updateAuthCount(family);
        // Any of these family states resets the flags and closes the widget after a toast.
        // Dissolution shows a dialog instead.
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit() || family.isAuth() || family.isAlreadyIgnore()) {
            presenter.resetFamilyFlags();
            onKicked(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            presenter.resetFamilyFlags();
            showMessageDialog(family.getStatus_text());
        }

        List<String> chat_top_tags = family.getChat_top_tags();
        // Tags are rebuilt only for a non-empty list. A null or empty list leaves the icons
        // already shown.
        if (chat_top_tags != null && chat_top_tags.size() > 0) {
            topTagContainer.removeAllViews();
            for (int i = 0; i < chat_top_tags.size(); i++) {
                String iconUrl = chat_top_tags.get(i);

                ImageView iv = new ImageView(getContext());
                // Tag icons are 16 dp high with a 5 dp gap between them.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    lp.leftMargin = DisplayHelper.dp2px(5);
                }
                iv.setLayoutParams(lp);
                imageLoader.displayImage(iconUrl, iv);
                topTagContainer.addView(iv);
            }
        }
        // An empty auth tip hides the apply-to-join row. Otherwise its title shows the tip text.
        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, VISIBLE);
        }
        // The voice room setup runs last, after the header and any closing decision above.
        initVoiceRoom(family);
    }

    /**
     * Sets up the create button, the first guide and the room description tip from the family's
     * voice room flags.
     */
    private synchronized void initVoiceRoom(Family family) {
        if (family == null) {
            return;
        }
        // Without voice room support only the create buttons are hidden, and the description tip
        // and the in-room mark are left as they are.
        if (!family.isIs_support_voice_room()) {
            setVisibility(createVoiceRoomButton, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            return;
        }
        presenter.updateRoleFlag(0);
        if (family.isCan_create_voice_room()) {
            setVisibility(createVoiceRoomButton, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            MLog.i("family_chat", "initVoiceRoom step1 ");
            // The create button shows as selected only when a room id exists and the room has
            // users.
            if (family.getVoice_room_id() > 0 && presenter.getVoiceRoomUserCount() > 0) {
                setSelected(createVoiceRoomButton, true);
            } else {
                setSelected(createVoiceRoomButton, false);
            }
            // The first guide points at the create button until step1 is marked done.
            if (!presenter.isStepDone("step1")) {
                showChatGuide(createVoiceRoomButton);
            }
        } else {
            setVisibility(createVoiceRoomButton, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
        }
        // The tip shows the room description as HTML. An empty description or no room hides it.
        FamilyVoiceRoomP voiceRoom = family.getVoice_room();
        if (voiceRoom != null) {
            if (!TextUtils.isEmpty(voiceRoom.getDescription())) {
                setText(R.id.tv_famil_voice_room_tip, Html.fromHtml(voiceRoom.getDescription()));
                setVisibility((R.id.cl_voice_room_tip_container), View.VISIBLE);
            } else {
                setVisibility((R.id.cl_voice_room_tip_container), View.GONE);
            }
            if (voiceRoom.isInsideVoiceRoom()) {
                // The presenter is marked in the room when the family data says the user is
                // already inside.
                presenter.markInVoiceRoom();
            }
        } else {
            setVisibility((R.id.cl_voice_room_tip_container), View.GONE);
        }
    }

    @Override
    public void onFamilyUpdated(Family family) {
        // Only the sign-in button reacts. The updated family is not redrawn here.
        setVisibility(R.id.tv_sign, GONE);
    }

    @Override
    public void clearAtOwn() {
        if (atOwnView!=null) {
            int visibility = atOwnView.getVisibility();
            // Returns early if already hidden, so read state is reset once per showing.
            if (visibility == View.GONE) {
                return;
            } else {
                setVisibility(atOwnView, View.GONE);
            }
        }
        // The presenter marks the chat read and drops its mention list, then the stored chat list
        // entry's at-count is zeroed and saved when it was above 0.
        presenter.markRead();
        presenter.getMentions().clear();
        ChatListDM chatListDM = presenter.getChatListDM();
        if (chatListDM == null) {
            return;
        } else if (chatListDM.getExtInfo().getAtCount() > 0) {
            chatListDM.resetAtCount(0);
            // The family id is parsed as an int before it is stored on the entry, so a non-numeric
            // id throws here.
            chatListDM.getExtInfo().setFamily_id(Integer.parseInt(presenter.getFamilyId()));
            chatListDM.extInfoToJsonString();
            chatListDM.update();
        }
    }

    @Override
    public void hideApplyJoin() {
        setVisibility(R.id.rl_apply_join, GONE);
    }


    private void showMessageDialog(String title) {
        // The dialog has a single confirm button with the got-it text and an empty cancel text.
        new GeneralDialog(getContext(), messageDialogListener, title, getString(R.string.got_it), "").show();
    }

    private void onKicked(final String message) {
        // The toast is delayed 300 ms so it shows after the widget starts closing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, 300);
        closeWidget();
    }


    public void tryExit() {
        // Exiting while applying for a mic or speaking on one asks for confirmation first.
        if (voiceRoomView != null && presenter.canCancelApply()) {
            showConfirmDialog("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (voiceRoomView != null && presenter.isSpeakingOnMic()) {
            showConfirmDialog("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            closeWidget();
        }
    }

    public void closeWidget() {
        // Every exit path ends here, including the confirm dialog's exit actions and onKicked.
        finish();
    }

    @Override
    public void onBannersLoaded(final List<com.app.model.protocol.bean.Banner> list) {
        if (banner == null) {
            return;
        }
        // An empty or null list hides only the banner view, not its container.
        if (list == null || list.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        // The existing adapter is reused with new data, and a new one is built only the first
        // time.
        if (banner.getAdapter() != null) {
            banner.setDatas(list);
        } else {
            ChatBannerAdapter bannerAdapter = new ChatBannerAdapter(list);
            banner.setAdapter(bannerAdapter)
                    .addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setOnBannerListener((data, position) ->onBannerClick(list,data,position));
        }

    }

    private void onBannerClick(List list, Object data, int position) {
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) data;
        if (banner == null) {
            return;
        }
        if (!TextUtils.isEmpty(banner.getRedirect_url())) {
            // Only banners with a redirect URL react to taps, and they open through the local
            // store's navigator.
            presenter.getLocalStore().getNavigator().openUrl(banner.getRedirect_url());
        }

    }

    /**
     * Called from onFamilyLoaded and from auth reminder events, so the badge always shows the
     * family's latest auth text.
     */
    private void updateAuthCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, GONE);
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the family. requestDataFinish then stops the refresh animation.
        presenter.refreshFamily();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onItemsInserted(final int start, final int count) {
        // Runs at once, unlike onItemChanged, which posts. Callers must add the rows to the
        // presenter's list first and call this on the main thread.
        if (adapter != null && recyclerView != null) {
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public void onDataChanged(boolean isScrollToBottom,final boolean scroll) {
        MLog.i("chat_widget", "ChatBaseWidget dataChanged");
        // The whole list is redrawn after the current frame. Only scroll decides the jump to the
        // bottom, whatever isScrollToBottom holds.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (scroll) {
                        MLog.i("chat_widget", "ChatBaseWidget dataChanged 滚动到底部");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void onDataChangedScroll(boolean isScrollToBottom) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Scrolling happens only if the reader was near the bottom after the redraw,
                    // so a reader scrolled up keeps their place.
                    boolean b = isNearBottom();
                    if (b) {
                        MLog.i("chat_widget", "ChatBaseWidget dataChanged 滚动到底部 2");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void onItemChanged(final int position) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }

    }


    @Override
    public void onChatSent(Chat chat) {
        // Top messages keep the text set through setContent. Other messages clear it.
        if (chat.getTop() != 1 && chatInput != null) {
            chatInput.setContent("");
        }
        resetInputForChat(chat);
    }

    @Override
    public void onChatSentAndClear(Chat chat) {
        // The edit text is always emptied. Top messages also reset the content that setContent
        // holds.
        resetInputForChat(chat);
        if (chatInput == null) {
            return;
        }
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");

    }

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.getEtContent().setText("");
        }
    }

    private void resetInputForChat(Chat chat) {
        if (chatInput == null || chat == null) {
            return;
        }
        // A non-text message turns off text sending on the input. A text message leaves it
        // unchanged.
        if (!chat.isText()) {
            chatInput.setCanSendText(false);
        }
    }

    @Override
    public void setTopChat(Chat chat) {
        if (topMessageView==null){
            return;
        }
        // The pinned message view shows this chat. Its taps and menus go to topMessageCallback and
        // topMessageListener.
        topMessageView.setData(chat);
    }

    @Override
    public void onChatClick(int index, View view) {
        // Only image and red packet messages react to taps. Other types and unknown indexes are
        // ignored.
        Chat chat = presenter.getChatAt(index);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImages(index);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(index);
        }
    }

    private void handleRedPacketClick(int index) {
        Chat chat = presenter.getChatAt(index);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User user = chat.getSender();
        // Status 2 or 3 from someone else opens the red packet details with the sender's profile.
        // Status 0 opens the packet. Anything else goes to its client URL.
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
            // Before the details open, the packet gets the family scene and the sender's profile
            // fields: nickname, frames, levels, avatar and sex.
            redPacket.setAction("user");
            redPacket.setScene("family");
            redPacket.setScene_id(presenter.getFamilyId());
            redPacket.setNickname(user.getNickname());
            redPacket.setNoble_frame_url(user.getNoble_frame_url());
            redPacket.setNoble_icon_url(user.getNoble_icon_url());
            redPacket.setFortune_level_info(user.getFortune_level_info());
            redPacket.setCharm_level_info(user.getCharm_level_info());
            redPacket.setLive_level_info(user.getLive_level_info());
            redPacket.setReal_person_status(user.getReal_person_status());
            redPacket.setAvatar_url(user.getAvatar_url());
            redPacket.setSex(user.getSex());
            AppServiceFacade.getFacade().openRedPacket(redPacket);
        } else if (redPacket.getStatus() == 0) {
            // An unopened packet is handed to the presenter by its list index, which later calls
            // onRedPacketUpdate to show the dialog.
            presenter.openRedPacket(index);
        } else {
            presenter.openClientUrl(redPacket.getClient_url());
        }
    }

    public boolean isNearBottom() {
        if (recyclerView == null) {
            return true;
        }
        try {
            if (layoutManager != null) {
                // For example, with 100 messages a last visible index of 96 gives 96 >= 96 and
                // counts as near. At 95 the check falls through to canScrollVertically.
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                // Within 4 items of the end counts as near the bottom. Errors also count as near
                // the bottom.
                if (lastItemIndex >= presenter.getMessages().size() - 4) {
                    return true;
                }
            }
            return !recyclerView.canScrollVertically(1);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A strict check used when scrolling goes idle, with no item margin, unlike isNearBottom.
     */
    public boolean isAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void scrollToBottom() {
        if (presenter == null || recyclerView == null) {
            return;
        }
        int p = presenter.getMessages().size() - 1;
        // Jumps to the item before last, then smooth-scrolls the final step. For example, 50
        // messages jumps to 48 and smooths to 49.
        if (p-1 > 0) {
            recyclerView.scrollToPosition(p-1);
        }
        // An empty list gives p = -1 and no scroll. With one or two messages the jump is skipped
        // and only the smooth scroll runs.
        if (p>=0) {
            recyclerView.smoothScrollToPosition(p);
        }
    }

    protected void openCamera() {
        // The camera is not opened while a call is active.
        if (CallDialogManager.getInstance().isCallActive()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    private void previewImages(int index) {
        if (chatInput != null) {
            chatInput.hideKeyboard();
        }
        int position = 0;
        List<LocalMedia> images = new ArrayList<>();
        for (int i = 0; i < presenter.getMessages().size(); i++) {
            Chat chat = presenter.getChatAt(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            // The index in the preview list is taken from the image's place among image messages
            // only.
            if (chat == presenter.getChatAt(index)) {
                position = images.size();
            }
            LocalMedia localMedia = new LocalMedia();
            // Every image is previewed from its big URL with a fixed image/jpeg mime type.
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(chat.getImage().getBig_url());
            images.add(localMedia);
        }
        PictureSelectUtil.preview(position, images);
    }

    protected void sendGuessingGame() {
        // Both games go through presenter.sendGame with a path string and share the fast
        // double-click guard.
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/finger");
    }

    private void sendDice() {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/dice");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Code 15 matches the selectImage request above.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> resultImages = PictureSelectUtil.getSelectResult(data);
            if (resultImages != null && resultImages.size() > 0) {
                presenter.sendImages(resultImages);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            if (mediaList==null || mediaList.size()<=0){
                return;
            }
            LocalMedia media = mediaList.get(0);
            String size = media.getWidth()+"X"+media.getHeight();
            presenter.sendMediaFile(media.getPath(),size);
        } else if (requestCode == 28) {
            // Request 28 sends the returned str extra as text of type 0, and an empty string is
            // ignored.
            String str = data.getStringExtra("str");
            if (TextUtils.isEmpty(str)) return;
            presenter.sendText(str, 0);
        }
    }

    protected void delayScrollToBottom() {
        // A new Handler is made on each call, bound to the calling thread's Looper. The 100 ms
        // delay lets a keyboard or panel resize settle first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("chat_widget", "ChatBaseWidget delayScroll 滚动到底部");
                // Nothing happens if the list is already at the bottom.
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100);

    }

    @Override
    public void onRedPacketUpdate(RedPacket redPacket, int index) {
        // The index is stored first, so redPacketListener can fall back to it when the dialog
        // reports that the packet opened.
        currentChatIndex = index;
        Chat chat = presenter.getChatAt(currentChatIndex);
        if (chat == null) {
            return;
        }
        if (chat.getSender() != null) {
            // The visitor flag comes from whether this user is a tourist in the family.
            redPacket.setIs_visitor(presenter.getFamily().isTourist());
        }
        redPacket.setScene("family");
        redPacket.setScene_id(presenter.getFamilyId());
        if (redPacket.getStatus() == 0) {
            // Status 0 opens the grab dialog, whose result returns through redPacketListener.
            // Statuses 2 and 3 from others open the details, and anything else opens the client
            // URL.
            RedPacketDialog dialog = new RedPacketDialog(getContext(), redPacket);
            dialog.setListener(redPacketListener);
            dialog.show();
        } else if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && chat != null && !chat.isSelfSend()) {
            AppServiceFacade.getFacade().openRedPacket(redPacket);
        } else {
            presenter.openClientUrl(redPacket.getClient_url());
        }
    }

    @Override
    public void onFastReply(ChatMsgDM dm) {
        // While the voice room has users, quick replies stay hidden.
        if (presenter.getVoiceRoomUserCount() > 0 && fastReplyList.isShown()) {
            setVisibility(fastReplyList,View.GONE);
            return;
        }
        if (fastReplyList!=null) {
            // New replies are added only while the room has no users or the list is already
            // hidden.
            fastReplyList.addReply(dm);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput!=null){
            // Every touch is first passed to the input bar, then dispatched as usual.
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the member entry animation and detaches the pinned message view. onResume
        // attaches it again.
        presenter.onWidgetPause();
        if (memberComingView!=null) {
            memberComingView.pause();
        }
        if (topMessageView!=null){
            topMessageView.onDetach();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes presenter state, quick replies, the input and the air drop
        // countdown, then reloads all data.
        presenter.onWidgetResume();
        presenter.refreshOnResume();
        updateFastReplyVisibility();
        if (topMessageView!=null){
            topMessageView.onAttach();
        }
        if (chatInput!=null) {
            chatInput.onResumeInput();
        }
        refreshAirDrop();
        presenter.loadData();
    }
    /**
     * Only clears the air drop countdown. The new air drop state arrives through loadData and
     * onAirDropActivities.
     */
    private void refreshAirDrop() {
        if (airDropView!=null) {
            airDropView.clearCountDown();
        }
    }

    @Override
    public void onDestroy() {
        // The room id is read and the room left before clearState runs.
        if (presenter.getVoiceRoomInfo() != null) {
            presenter.leaveVoiceRoom(presenter.getVoiceRoomInfo().getId());
        }
        presenter.clearState();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView!=null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        AppServiceFacade.getFacade().releaseSession();
        if (giftView!=null) {
            giftView.release();
        }
        if (voiceInput != null) {
            voiceInput.release();
        }
        if (airDropView!=null){
            airDropView.release();
            airDropView=null;
        }
        if (chatInput!=null) {
            chatInput.release();
        }
        // chatInput is set to null so that posted work checking it does nothing after teardown.
        chatInput=null;
        removeAllViews();
        if (presenter!=null) {
            // The presenter is released after the views are removed, but the field stays set for
            // any late callbacks.
            presenter.release();
        }
        if (adapter!=null) {
            adapter.release();
        }
        if (voiceInput != null) {
            voiceInput.release();
        }
        if (mentionSpanHelper!=null){
            mentionSpanHelper.detach();
        }
        if (newsView!=null) {
            newsView.stopTicker();
        }
        if (banner!=null) {
            banner.destroy();
            banner=null;
        }
        // The call listener stays while the floating room window is showing, the same rule as in
        // enterVoiceRoom.
        if (!VoiceRoomFloatManager.getInstance().floatShowing) {
            CallDialogManager.getInstance().setCallListener(null);
        }
        CallDialogManager.getInstance().setListener(null);
    }

    @Override
    public void onNewsUpdated(final Televisions tvs) {
        // Posted to the main executor. Binding new data also makes the ticker visible again, even
        // after onVoiceRoomReady hid it.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (newsView != null) {
                    newsView.setVisibility(VISIBLE);
                    newsView.bind(tvs);
                }
            }
        });
    }

    @Override
    public void onRedPacketReceived(RedPacket redPacket) {
        // A received packet always opens the grab dialog, using the activity as its context.
        RedPacketDialog x = new RedPacketDialog(getActivity(), redPacket);
        x.setListener(redPacketListener);
        x.show();
    }

    @Override
    public void onGiftTargetSelected(int userId, String nickName) {
        if (giftView==null){
            return;
        }
        // A userId of 0 opens the batch gift sheet instead of a gift to one person.
        if (userId==0){
            startBatchGift();
        }else{
            // The same personal gift setup as the member menu's send gift item.
            giftView.setOptionType("familychat_personal");
            giftView.setAll(false);
            giftView.setUserId(userId);
            giftView.setNickName(nickName);
            giftView.loadGifts();
            giftView.show();
        }

    }

    @Override
    public BasePresenter getPresenter() {
        // Created once, on the first call, and returned afterwards. The rest of the class reads
        // the presenter field directly.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCallReplied(AgoraDialog call) {
        // The reply is applied to pendingCall, the call that onCallStateChanged stored last. A
        // closed pending call ignores it.
        if (pendingCall.isClose()) {
            return;
        }
        // An empty action keeps the pending call's own action. Token and channel are always
        // replaced.
        if (!TextUtils.isEmpty(call.getAction())) {
            pendingCall.setAction(call.getAction());
        }
        pendingCall.setToken(call.getToken());
        pendingCall.setChannel_no(call.getChannel_no());
        User temp = pendingCall.getReceiver();
        // The reply reverses the call roles: sender and receiver are swapped and the call is
        // marked as reversed.
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(temp);
        pendingCall.setReverseCall(true);
        leaveCall();
    }

    @Override
    public void onCallAccepted(AgoraDialog call) {
        // The accepted call takes the reply's token, channel and guess support, then leaveCall
        // tears down the room and shows it.
        pendingCall.setAction("accept");
        pendingCall.setToken(call.getToken());
        pendingCall.setChannel_no(call.getChannel_no());
        pendingCall.setIs_support_guess(call.isIs_support_guess());
        leaveCall();
    }

    @Override
    public void onCallCancelled() {
        // A cancelled call only dismisses the top tip. pendingCall is kept.
        if (videoTopTip != null) {
            videoTopTip.dismiss();
        }
    }

    /**
     * After a send the gift sheet is hidden and the gift goes to WidgetHelper with the family id,
     * the receiver and the sheet's current option type.
     */
    GiftView.GiftCallback giftListener=new GiftView.GiftCallback(){
        @Override
        public void onGiftSent(Gift gift) {
            if (giftView==null||presenter==null){
                return;
            }
            setVisibility(giftView,GONE);
            WidgetHelper.sendGift(gift, presenter.getFamilyId(),"familychat",gift.getReceiver_id(),giftView.getOptionType());
        }

    };

    /**
     * User id -1 with the familychat_batch option opens the sheet in batch mode, with a tip for
     * choosing recipients.
     */
    public void startBatchGift() {
        if (giftView==null){
            return;
        }
        giftView.setOptionType("familychat_batch");
        giftView.setUserId(-1);
        giftView.setLeftBottomTip("选择送礼物对象 >");
        giftView.loadGifts();
        giftView.show();
    }

    @Override
    public void onAirDropUpdated(AirDrop drop) {
        if (airDropView!=null) {
            // A draw result from the presenter is shown by the air drop view itself.
            airDropView.showDrawResult(drop);
        }
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities activities) {
        if (airDropView!=null) {
            // The same activities object is both stored and used to refresh the view.
            airDropView.setActivities(activities);
            airDropView.updateActivities(activities);
        }
    }
    /**
     * A tap and a long press on a seat both pass that seat's user id to presenter.onUserClick.
     */
    VoiceRoomView.SeatListener voiceRoomListener=new VoiceRoomView.SeatListener() {
        @Override
        public void onSeatClick(int index, SeatUser seat) {
            presenter.onUserClick(seat.getUser_id());
        }

        @Override
        public void onSeatLongClick(int index, SeatUser seat) {
            presenter.onUserClick(seat.getUser_id());
        }

        @Override
        public void onGuideStep() {
            // After the apply or mic guide (step2), the speaker guide follows until step4 is done.
            if (presenter.isStepDone("step2")&&!presenter.isStepDone("step4")){
                showSpeakerGuide();
            }
        }

        @Override
        public void onRoomTap() {
            // A tap on the room strip may start the mic or apply guide, under the rules in
            // showVoiceRoomGuide.
            showVoiceRoomGuide();
        }

        @Override
        public void onRoomLeave() {
            // When someone leaves the room, the seats are redrawn.
            if (voiceRoomView!=null){
                voiceRoomView.refreshSeats();
            }
        }
    };

}
