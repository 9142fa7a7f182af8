/*
 * Runs the full-screen family voice room. It inflates the seat, chat, gift, banner, air-drop,
 * setting and top-bar views and binds them to one FamilyVoiceRoomPresenter. That presenter is
 * taken from the app cache under "voice_room_presenter" when present, otherwise created new. Taps
 * and dialog choices go from the listener fields into presenter calls, and the presenter pushes
 * results back through the show* and call methods this class implements. When an incoming call is
 * accepted or reversed, the call data is copied into currentCallDialog, the room is exited and the
 * call is handed to CallDialogManager. Teardown in onDestroy depends on
 * VoiceRoomFloatManager.roomActive: when it is set, the presenter is kept and the float manager
 * takes over call listening; when it is clear, the room is exited and the presenter destroyed.
 */
package com.module.voiceroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.qqtheme.framework.util.ScreenUtils;

import com.ansen.chatinput.ChatInput2;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.callback.ResultCallback;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHost;
import com.app.calldialog.listener.CallParams;
import com.app.controller.AppServiceFacade;
import com.app.executor.ThreadPoolManager;
import com.app.listener.OnNormalClickListener;
import com.app.menu.CategoryItem;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.app.views.guideview.highlight.GuideHighlightStep;
import com.app.voicehall.callback.VoiceRoomCallback;
import com.app.xagoravideo.AgoraEngineManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;
import com.module.voiceroom.dialog.VoiceRoomOperationDialog;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;
import com.module.voiceroom.newviews.VoiceRoomSettingView;
import com.module.voiceroom.newviews.VoiceRoomTopView;
import com.module.voiceroom.newviews.VoiceRoomView1;
import com.module.voiceroom.views.VoiceRoomVipChatView;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.TipDialog;
import com.bravatro.kiwi.dialog.UserMenuDialog;
import com.bravatro.kiwi.util.MainThreads;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.MlVideoTopTipView;
import com.bravatro.iview.CallView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/**
 * Serves as CallParams, VoiceRoomView2 and CallView at once, so the presenter, CallDialogManager
 * and the call flow all report back to this single widget instance.
 */
public class VoiceRoomWidget extends BaseWidget implements CallParams, VoiceRoomView2, CallView {

    /**
     * Set by getPresenter. Most methods, including onCreateContent, dereference it without a null
     * check, so they rely on getPresenter having run first.
     */
    private FamilyVoiceRoomPresenter presenter;
    private UserMenuDialog userMenuDialog;
    /**
     * Built on first use and reused by showConfirmDialog. Each show overwrites its action and
     * content, so confirmCallback acts on whichever action was set last.
     */
    private TipDialog tipDialog;
    private VoiceRoomVipChatView vipChatView;
    private VoiceRoomView1 seatView;
    private MemberComingView memberComingView;
    private VoiceRoomTopView topView;
    private ChatInput2 chatInput;
    private PagerIndicator pagerIndicator;
    public TextView inputFakeView;
    public VoiceRoomChatView chatView;
    private VoiceRoomSettingView settingView;
    private GiftView giftView;
    private SliderLayout bannerSlider;
    private AirDropView airDropView;
    /**
     * A fresh builder replaces each field every time showSeatGuide or showSpeakerGuide runs;
     * dismissGuides closes whichever of the two is still showing.
     */
    private GuideBuilder seatGuideView, speakerGuideView;
    /**
     * Raised by exitCall. leaveAgoraChannel starts the stored call only while this is true and
     * currentCallDialog is non-null; otherwise it resets both.
     */
    private boolean isLeaving = false;
    private MlVideoTopTipView callTipView;
    /**
     * The call last accepted for display by showCallTip. acceptCall and onCallReverse mutate this
     * object in place before exitCall passes it to CallDialogManager.
     */
    private AgoraDialog currentCallDialog;
    private VoiceRoomTopView.TopViewListener topViewCallback = new VoiceRoomTopView.TopViewListener() {
        @Override
        public void onCloseClick() {
            // The top-bar close button opens the same minimize/close/leave sheet as the back key.
            showExitDialog();
        }

        @Override
        public void onInfoClick() {

        }

        @Override
        public void onSeatClick() {
            // Passes the current FamilyVoiceRoomP, which is null until the room data has loaded.
            presenter.getRouter().openRoomInfo(presenter.getFamilyVoiceRoom());
        }
    };
    private VoiceRoomOperationDialog.OperationListener exitDialogCallback = new VoiceRoomOperationDialog.OperationListener() {
        @Override
        public void onMinimize() {
            // The presenter is registered with the float manager before the window is shown, so
            // the floating window drives the same room instance this screen was using.
            VoiceRoomFloatManager.getInstance().setVoiceRoomPresenter(presenter);
            VoiceRoomFloatManager.getInstance().showFloatWindow();
        }

        @Override
        public void onClose() {
            // Closing goes through the shared confirm dialog with action "close", which
            // confirmCallback handles.
            showConfirmDialog("close", "关闭语音房后全部成员将下麦，关闭语音房么");
        }

        @Override
        public void onOut() {
            // Leaving is delegated to onExitClick, which asks for confirmation first when the user
            // holds or is waiting for a seat.
            VoiceRoomWidget.this.onExitClick();
        }
    };
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View source) {
            int id = source.getId();
            // A tap on the fake input box swaps it for the real ChatInput2 and opens the keyboard
            // through hideMoreView.
            if (id == R.id.item_inputbox_fake) {
                hideMoreView();
            } else if (id == R.id.iv_send_gift) {
                showGiftBatch();
            } else if (source.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    // The scene id is refreshed from the family id on every tap, so a room switch
                    // is picked up before receive runs.
                    airDropView.setSceneId(String.valueOf(presenter.getFamilyId()));
                    airDropView.receive();
                }
            }
        }
    };
    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            if (giftView == null || presenter == null) {
                return;
            }
            // The panel is hidden before sending. The option type read from giftView tells the
            // send whether it targets one user or a batch; showGiftBatch or the user menu set it.
            setVisibility(giftView, View.GONE);
            int receiverId = gift.getReceiver_id();
            // The room id is passed as a string together with the fixed scene tag
            // "full_voice_room".
            MainThreads.sendGift(gift, String.valueOf(presenter.getRoomId()), "full_voice_room",
                    receiverId, giftView.getOptionType());
        }
    };
    private VoiceRoomChatAdapter.ChatClickListener chatCallback = new VoiceRoomChatAdapter.ChatClickListener() {
        @Override
        public void onSenderClick(RoomChat roomChat) {
            if (roomChat == null) {
                return;
            }
            // A chat row without a sender is ignored; otherwise the sender is fetched and the
            // result arrives in showUser.
            User u = roomChat.getSender();
            if (u == null) {
                return;
            }
            int id = u.getId();
            presenter.fetchUser(id);
        }

        @Override
        public void onLinkClick(View view, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Only links carrying a user_id query are handled. An empty id or "0" is dropped. Any
            // other value goes through Integer.parseInt, so it must be a decimal integer.
            ClientUrl clientUrl = new ClientUrl(url);
            String id = clientUrl.getQuery("user_id");
            if (TextUtils.isEmpty(id) || TextUtils.equals(id, "0")) {
                return;
            }
            presenter.fetchUser(Integer.parseInt(id));
        }
    };
    VoiceRoomView1.SeatListener seatCallback = new VoiceRoomView1.SeatListener() {
        @Override
        public void onSeatClick(int position, SeatUser seatUser) {
            // Clicking an empty seat and clicking its occupant both fetch the seat's user_id;
            // showUser then builds the menu.
            presenter.fetchUser(seatUser.getUser_id());
        }

        @Override
        public void onSeatUserClick(int position, SeatUser seatUser) {
            presenter.fetchUser(seatUser.getUser_id());
        }

        @Override
        public void onRelease() {
            if (seatView != null) {
                // Lets the seat view release its audio engine when it asks to.
                seatView.releaseEngine();
            }
        }

        @Override
        public void onInvite(VoiceRoom voiceRoom) {
            // Seat invitations from the seat view go through the same handling that onResume
            // replays.
            handleInvite(voiceRoom);
        }
    };
    /**
     * Chooses the action by comparing the item's display text to string resources. The labels
     * built in showUser must match these strings exactly, or the click does nothing.
     */
    private UserMenuDialog.OnItemClickListener menuCallback = new UserMenuDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, CategoryItem item, User user) {
            if (TextUtils.equals(item.getName(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                // A personal gift uses option type "familychat_personal" with setAll(false) and
                // the tapped user as the only target. showGiftBatch switches the option type back
                // for batch sends.
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                giftView.setUserId(user.getId());
                giftView.setNickName(user.getNickname());
                giftView.loadGifts();
                giftView.show();
            } else if (TextUtils.equals(item.getName(), getString(R.string.find_data))) {
                presenter.getRouter().openUserDetail(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                AppServiceFacade.getFacade().openChat(form);
            } else if (TextUtils.equals(item.getName(), getString(R.string.forbidden))) {
                // Both the forbid and cancel-forbid entries call banUser with the same id.
                presenter.banUser(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.cancel_forbidden))) {
                presenter.banUser(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.add_manger))) {
                // Adding a manager passes 1 to changeFamilyMember; the removal entry below passes
                // 0.
                presenter.changeFamilyMember(user.getId(), 1);
            } else if (TextUtils.equals(item.getName(), getString(R.string.permit_manger))) {
                presenter.changeFamilyMember(user.getId(), 0);
            } else if (TextUtils.equals(item.getName(), getString(R.string.kickout_voice_room))) {
                // The nickname is wrapped in a font tag inside the prompt; the kick is sent only
                // from onConfirm.
                String title = "您确定将<font color='#A722FF'>" + user.getNickname() + "</font>踢出吗？踢出后,此用户本场语音房不可进入";
                TipDialog tipView = new TipDialog(getActivity(), "", title, "kick_out", new ResultCallback() {
                    @Override
                    public void onCancel(Object data) {

                    }

                    @Override
                    public boolean onConfirm(Object data) {
                        presenter.kickUser(user.getId());
                        return true;
                    }
                });
                tipView.setCancelText("再想想");
                tipView.show();
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_invite_mic))) {
                // Managers invite a listener to the mic, or take the mic from a seated user, by
                // user id.
                presenter.inviteMic(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.takeMic(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_open_mic))) {
                // When the menu belongs to the current user, opening or closing the mic clicks the
                // local speaker control. For anyone else it goes to the server through unlockSeat
                // or lockSeat.
                if (presenter.isSelf(user.getId())) {
                    if (settingView != null) {
                        settingView.clickSpeaker();
                    }
                } else {
                    presenter.unlockSeat(user.getId());
                }

            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isSelf(user.getId())) {
                    if (settingView != null) {
                        settingView.clickSpeaker();
                    }
                } else {
                    presenter.lockSeat(user.getId());
                }
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_down_mic))) {
                // Dropping the mic calls leaveVoiceRoom; taking the mic calls requestMic with 0.
                presenter.leaveVoiceRoom();
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_voice_room_up_mic))) {
                presenter.requestMic(0);
            } else if (TextUtils.equals(item.getName(), "解除拉黑")) {
                presenter.removeBlack(user.getId());
            } else if (TextUtils.equals(item.getName(), getString(R.string.pull_black))) {
                presenter.pullBlack(user.getId());
            }
        }
    };
    private ChatInput2.Callback chatInputCallback = new ChatInput2.Callback() {
        @Override
        public void onSend(int type, String content) {
            if (chatInput == null) {
                return;
            }
            // The input is not cleared here; showBarrage clears it and hides the keyboard once the
            // presenter reports the barrage.
            presenter.sendBarrage(content);
        }

        @Override
        public void onTextChanged(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String content = text.toString();
            // At 50 characters or more this only shows a toast and returns; the text itself is
            // neither cut nor blocked.
            if (content.length() >= 50) {
                showToast("最多输入50字");
                return;
            }
        }

        @Override
        public void onPanelShow() {
            // While the emoji/more panel is open, the background uses MATRIX scaling and the
            // banner and its indicator are hidden; onPanelHide restores CENTER_CROP.
            setBackgroundMatrix(true);
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(R.id.pagerIndicator,GONE);
        }

        @Override
        public void onPanelHide() {
            // On hide, the more-view row comes back and the real input goes INVISIBLE. Banner
            // visibility is then recomputed from the presenter's banner list after 100 ms.
            showMoreView();
            setVisibility(chatInput  , View.INVISIBLE);
            setBackgroundMatrix(false);
            scheduleBannerCheck();
        }

        @Override
        public void onMoreClick() {

        }
    };
    private CallDialogManager.DialogCallback agoraCallback = new CallDialogManager.DialogCallback() {
        @Override
        public void onAgoraDialog(AgoraDialog dialog) {
            if (presenter != null) {
                // CallDialogManager reports call dialogs through this while the room is bound; the
                // presenter decides how the room reacts.
                presenter.enterVoiceRoom(dialog);
            }
        }
    };
    private ResultCallback confirmCallback = new ResultCallback() {

        @Override
        public void onCancel(Object data) {
        }

        @Override
        public boolean onConfirm(Object data) {
            // Expects data to be one of the action strings passed to showConfirmDialog. "close"
            // first calls joinRoom for the current room id and then finishes. Both exit actions
            // simply finish.
            String action = (String) data;
            if (TextUtils.equals(action, "close")) {
                if (presenter.getFamilyVoiceRoom() != null) {
                    presenter.joinRoom(presenter.getFamilyVoiceRoom().getId());
                }
                onRefresh();
            } else if (TextUtils.equals(action, "exit_apply") || TextUtils.equals(action, "exit_on_mic")) {
                onRefresh();
            }
            return false;

        }
    };
    private MlVideoTopTipView.Callback callTipCallback = new MlVideoTopTipView.Callback() {
        @Override
        public void onReject() {
            // Reject sends the response only when a call is stored, then dismisses the shared
            // CallDialogHost whenever one exists.
            if (currentCallDialog != null) {
                String id = currentCallDialog.getId();
                presenter.respondToCall(id, "reject");
            }
            if (CallDialogHost.instance != null) {
                CallDialogHost.instance.dismiss();
            }
        }

        @Override
        public void onAccept() {
            // Accept only notifies the server here; the switch to the call happens later, in
            // acceptCall or onCallReverse.
            if (currentCallDialog != null) {
                String id = currentCallDialog.getId();
                presenter.respondToCall(id, "accept");
            }
        }
    };
    private BaseSliderView.OnSliderClickListener bannerCallback = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            // The string returned by MR5 is treated as a URL and opened through the function
            // router; an empty one is ignored.
            String url = baseSliderView.MR5();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getFunctionRouter().openUrl(url);
            }
        }
    };

    public VoiceRoomWidget(Context context) {
        super(context);
    }

    public VoiceRoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs before addViewAction and onAfterCreate in this class's flow. It sets the presenter's
     * family, finds the views, and wires the seat view and air drop before any listener is
     * attached.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_voice_room);
        // Registration here pairs with unregister in onDestroy; it feeds the two onEventMainThread
        // overloads.
        EventBus.getDefault().register(this);
        Family family = (Family) getParam();
        // With no Family parameter there is nothing to show, so the screen finishes at once.
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            onRefresh();
            return;
        } else {
            VoiceRoomFloatManager.getInstance().setActivity(mActivity);
            // roomActive means a room is still running, for example behind the floating window.
            // The family from the live presenter is compared with the requested one.
            if (VoiceRoomFloatManager.getInstance().roomActive) {
                Family current = presenter.fillSeatUsers();
                //切换语音房
                if (current != null) {
                    // The same family id keeps every existing presenter state, so returning from
                    // the floating window does not reload seats.
                    if (current.getId() == family.getId()) {
                        MLog.i("shizhe", "同一语音房");
                    } else {
                        MLog.i("shizhe", "不同语音房");
                        // A different family clears roomActive, flags the presenter as switching,
                        // installs the new family, marks the seats as not loaded and sets the user
                        // status to -2. Unlike onNewIntent, this path does not call updateFamily
                        // here; onAfterCreate does that.
                        VoiceRoomFloatManager.getInstance().roomActive = false;
                        presenter.switchingRoom = true;
                        presenter.setFamily(family);
                        presenter.seatsLoaded = false;
                        SeatUserStatus status = presenter.getUserStatus();
                        if (status != null) {
                            status.updateStatus(-2);
                        }
                    }
                }
            } else {
                // With no active room, the requested family is simply installed.
                presenter.setFamily(family);
            }
        }
        inputFakeView = (TextView) findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        seatView = (VoiceRoomView1) findViewById(R.id.voice_room_view);
        chatView = (VoiceRoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (VoiceRoomVipChatView) findViewById(R.id.ll_vip_message);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        giftView = (GiftView) findViewById(R.id.giftview);
        settingView = (VoiceRoomSettingView) findViewById(R.id.voiceroom_setting_view);
        // seatView is cast to VoiceRoomCallback, so the layout's voice_room_view class must
        // implement it or this throws ClassCastException.
        presenter.setSeatView((VoiceRoomCallback) seatView);
        presenter.setView(settingView);
        if(seatView != null) {
            seatView.setCallBack(seatCallback);
        }
        // airDropView and bannerSlider are used without null checks, so the layout must contain
        // both ids.
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        airDropView.setScene("family");
        airDropView.setCallback(new AirDropView.Callback() {
            @Override
            public void onReceiveActivities(AirDropActivities activities) {
                // Claims, countdown reloads and the confirm action of the air-drop dialog are all
                // routed to the presenter or to the batch gift panel.
                presenter.claimAirDrop(activities);
            }

            @Override
            public void onCountdownFinished() {
                presenter.loadFamilyAirDrop();
            }

            @Override
            public void onDialogConfirmed() {
                showGiftBatch();
            }
        });
        topView = (VoiceRoomTopView) findViewById(R.id.voice_top_view);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        // The indicator declared in the layout replaces the slider's own indicator, which lets
        // showBanners toggle it by id.
        bannerSlider.setCustomIndicator(pagerIndicator);
        // Keeps the screen awake for the whole room session.
        ScreenUtils.keepBright(getActivity());
    }

    private void setBackgroundMatrix(boolean showMatrix) {
        // The view is looked up on each call; iv_bg is the same image that showFamilyRoomInfo
        // loads the room background into.
        ImageView bgImage = (ImageView) findViewById(R.id.iv_bg);
        if(showMatrix) {
            bgImage.setScaleType(ImageView.ScaleType.MATRIX);
        }else {
            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        if (giftView != null) {
            // Binds the gift panel with -1 and the "full_voice_room" scene; showFamilyRoomInfo
            // later sets the real option id to the room id.
            giftView.bind(RuntimeData.getInstance().getContext(), -1, "full_voice_room",
                    false);
        }
        // Hands the presenter's current family back to it, which starts the room load; banners for
        // "voice_room" arrive in showBanners.
        presenter.updateFamily(presenter.fillSeatUsers());
        presenter.loadBanners("voice_room");
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_send_gift, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        if (chatInput != null) {
            chatInput.setCallback(chatInputCallback);
            // The switch button is hidden, the emoji/more panel is allowed, the input hides on
            // outside touches, and it is raised above sibling views so the panel draws on top.
            chatInput.setHaveSwitchButton(false);
            chatInput.setCanOpenUEPanelView(true);
            chatInput.setHideOnOutsideTouch(true);
            chatInput.bringToFront();
        }
        if (settingView != null) {
            settingView.setCallBack(new VoiceRoomSettingView.SettingCallback() {
                @Override
                public void onChanged() {
                    //----首次指引----//
                    if (presenter.getFullFlag("ON_MIC")) {
                        showSpeakerGuide();
                    }
                }
            });
        }
        //top bar
        if (topView != null) {
            topView.setCallBack(topViewCallback);
        }
        setViewOnClick(inputFakeView, clickListener);
        if (chatView != null) {
            chatView.setRoomChatViewCallback(chatCallback);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only on ACTION_DOWN. It opens the exit options instead of finishing, so
        // the user must pick minimize, close or leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        VoiceRoomOperationDialog dialog = new VoiceRoomOperationDialog(getContext(), exitDialogCallback);
        // The close option is shown or hidden from the current family, and only when one exists.
        if (presenter.fillSeatUsers() != null) {
            dialog.updateCloseVisibility(presenter.fillSeatUsers());
        }
        dialog.show();
    }

    @Override
    public void showRank(RoomRank rank) {
        if (topView != null && rank != null) {
            topView.updateRank(rank);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only integer event 43 is handled, and only when the user is waiting for a seat; then the
        // seat-status badge is hidden.
        if (event == 43) {
            if (settingView == null) {
                return;
            }
            if (presenter.isWaitingForSeat()) {
                settingView.hideSeatStatus();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(User user) {
        if (user != null) {
            // Users posted on the EventBus go through showUserInfo, which applies the keyboard
            // check before fetching.
            showUserInfo(user);
        }
    }

    @Override
    public void showAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.showDrawResult(airDrop);
        }
    }

    @Override
    public synchronized void showAirDropActivities(AirDropActivities activities) {
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.updateActivities(activities);
        }
    }

    public void showUserInfo(User user) {
        // No user lookup starts while the soft keyboard is open, which keeps the menu from opening
        // under typing.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        presenter.fetchUser(user.getId());
    }

    private void handleInvite(VoiceRoom voiceRoom) {

        // While the floating window is showing, the invite is only stored on the presenter;
        // onResume replays it when it matches the current room.
        if (VoiceRoomFloatManager.getInstance().floatShowing) {
            presenter.setVoiceRoom(voiceRoom);
            return;
        }
        // Invites for any other room fall through with no dialog and are not stored.
        if (voiceRoom != null && presenter != null && voiceRoom.getId() == presenter.getRoomId()) {
            TipDialog inviteDialog = new TipDialog(getContext(), "", voiceRoom.getContent(), "", new ResultCallback() {
                @Override
                public void onCancel(Object data) {
                    presenter.sendSeatRequest(voiceRoom.getId(), voiceRoom.getInviter_id(), "reject");
                }

                @Override
                public boolean onConfirm(Object data) {
                    presenter.sendSeatRequest(voiceRoom.getId(), voiceRoom.getInviter_id(), "accept");
                    return true;
                }
            });
            inviteDialog.setCancelText("拒绝");
            inviteDialog.setConfirmText("接受");
            inviteDialog.show();
            // The stored invite is cleared once the dialog is up, so onResume will not show it a
            // second time.
            presenter.setVoiceRoom((VoiceRoom) null);
        }

    }

    @Override
    public void showUser(User user) {
        // The right list holds actions for the tapped user and the left list holds management
        // actions. Example: a manager taps another seated user whose mic is open. Right gets
        // private message, close mic, kick mic and send gift. Left gets forbid and kick out, plus
        // add or remove manager if the viewer is the patriarch and the user is in the family.
        if (presenter.fillSeatUsers() == null) {
            return;
        }
        if (user == null) {
            return;
        }
        boolean isSelf = presenter.isSelf(user.getId());

        List<CategoryItem> leftList = new ArrayList<CategoryItem>();
        List<CategoryItem> rightList = new ArrayList<CategoryItem>();
        Family family = presenter.fillSeatUsers();
        //私聊
        if (!isSelf) {
            rightList.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        }

        //上麦
        if (presenter.getFamilyVoiceRoom() != null && (isSelf || family.isManager())) {
            if (isSelf) {
                if (!user.isVoiceRoomListener()) {
                    rightList.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    if (user.isMicOpen()) {
                        rightList.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                    } else {
                        rightList.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                    }
                } else {
                    rightList.add(new CategoryItem(getString(R.string.family_voice_room_up_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                }
            } else {
                if (family.isManager()) {
                    if (!user.isVoiceRoomListener()) {
                        if (user.isMicOpen()) {
                            rightList.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            rightList.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                        rightList.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    } else {
                        rightList.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                    }
                }
            }
        }
        //送礼物
        rightList.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        // Only the patriarch can change manager status, and only for users inside the family;
        // elders get the removal entry.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                leftList.add(new CategoryItem(getString(R.string.permit_manger)));
            } else {
                leftList.add(new CategoryItem(getString(R.string.add_manger)));
            }
        }
        if (family.isManager()) {
            // The forbid entry's tip shows the user's punish-free count text in both states.
            if (user.isForbidden()) {
                CategoryItem item = new CategoryItem(getString(R.string.cancel_forbidden));
                item.setTip(user.getPunish_free_num_text());
                leftList.add(item);
            } else {
                CategoryItem item = new CategoryItem(getString(R.string.forbidden));
                item.setTip(user.getPunish_free_num_text());
                leftList.add(item);
            }
            leftList.add(new CategoryItem(getString(R.string.kickout_voice_room)));
        }
        // If a menu is already open, the lists just built are discarded and the open menu stays.
        if (this.userMenuDialog != null && this.userMenuDialog.isShowing()) {
            return;
        }
        if (rightList.isEmpty()) {
            rightList.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        this.userMenuDialog = new UserMenuDialog(getContext(), rightList, leftList, user);
        this.userMenuDialog.setListener(this.menuCallback);
        this.userMenuDialog.show();
    }

    private void scheduleBannerCheck() {
        // Runs 100 ms later on the view's handler and reads the presenter's banner list at that
        // moment. A null or empty list hides both the banner frame and the indicator.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> list = presenter.getBanners();
                if(list == null || list.size() == 0){
                    setVisibility(R.id.fl_bannner , View.GONE);
                    setVisibility(R.id.pagerIndicator,View.GONE);
                }else{
                    setVisibility(R.id.fl_bannner , View.VISIBLE);
                    setVisibility(R.id.pagerIndicator,View.VISIBLE);
                }
            }
        },100);
    }

    @Override
    public void showBarrage(BarrageMessage message) {
        // Runs when the presenter reports a sent barrage. The input is emptied and the keyboard
        // hidden, then the chat scrolls on a posted runnable after the new row is laid out.
        if (chatInput != null) {
            chatInput.setContent("");
        }
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        if (chatView != null) {
            chatView.post(new Runnable() {
                @Override
                public void run() {
                    chatView.scrollToBottom();
                }
            });
        }
        // -1 means the message carries no balance. 0 and above is written into the current user's
        // diamond info.
        if (message.getDiamond_amount() > -1) {
            User u = presenter.getCurrentUser();
            if (u != null) {
                u.getDiamond_info().setAmount(message.getDiamond_amount());
            }
        }
    }

    private void showMoreView() {
        setVisibility(R.id.more_view_container, View.VISIBLE);
    }

    @Override
    public void showChat(RoomChat roomChat) {
        chatView.addMessage(roomChat);
    }

    @Override
    public void showMemberGroup(MemberGroup group) {
        // Each branch handles one change kind. A name change rewrites the title text. The set and
        // cancel cases for elder use fixed role values 2 and 3, and updateRole copies the sent
        // role. All three also copy the create-room flag and refresh.
        if (group.isUpdateName()) {
            setText(R.id.txt_top_center, group.getContent());
        } else if (group.isSetElder()) {
            Family family = presenter.fillSeatUsers();
            if (family == null) {
                return;
            }
            family.setRole(2);
            family.setCan_create_voice_room(group.isCan_create_voice_room());
            refreshFamilyRole(family);
        } else if (group.isCancelElder()) {
            Family family = presenter.fillSeatUsers();
            if (family == null) {
                return;
            }
            family.setRole(3);
            family.setCan_create_voice_room(group.isCan_create_voice_room());
            refreshFamilyRole(family);
        } else if (group.isUpdateRole()) {
            Family family = presenter.fillSeatUsers();
            if (family == null) {
                return;
            }
            family.setRole(group.getRole());
            family.setCan_create_voice_room(group.isCan_create_voice_room());
            refreshFamilyRole(family);
        } else if (group.isEnter()) {

        }

    }

    private void refreshFamilyRole(Family family) {
        // The role is copied into the room object so that settingView.refreshStatus reads the new
        // value; without room data nothing changes.
        FamilyVoiceRoomP p = presenter.getFamilyVoiceRoom();
        if (p == null) {
            return;
        }
        p.setRole(family.getRole());
        if (settingView != null) {
            settingView.refreshStatus();
        }
    }

    @Override
    public void showFamily(Family family) {
        MLog.i("shizhe", "enter initVoiceRoom");
        initVoiceRoom(family);
    }

    @Override
    public void showVoiceRoom(VoiceRoom voiceRoom) {
        // Posted to vipChatView's handler so the enqueue happens on the UI thread; any exception
        // from it is caught and dropped.
        MainThreads.post(vipChatView, new Runnable() {
            @Override
            public void run() {

                if (vipChatView == null || voiceRoom == null) {
                    MLog.d("zalbert", "vipChatView == null || voiceRoom == null");
                    return;
                }
                try {
                    vipChatView.setVisibility(VISIBLE);
                    vipChatView.enqueue(voiceRoom);
                } catch (Exception e) {
                }
            }
        });
    }

    public void hideMoreView() {
        if (chatInput != null) {
            // Shows the real input with the keyboard and hides the more-view row; onPanelHide
            // reverses this.
            chatInput.setVisibility(View.VISIBLE);
            chatInput.showSoftInput();
        }
        setVisibility(R.id.more_view_container, View.GONE);
    }

    public void showGiftBatch() {
        if (giftView != null) {
            // User id -1 with option type "familychat_batch" makes the panel pick recipients
            // itself; the left-bottom tip prompts for them.
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setLeftBottomTip("选择送礼物对象 >");
            giftView.loadGifts();
            giftView.show();
        }
    }

    private synchronized void initVoiceRoom(final Family family) {
        // Synchronized with the other guide and room entry points on this widget's monitor.
        MLog.i("shizhe", "initVoiceRoom ");
        if (family == null) {
            return;
        }
        //重置
        presenter.setCurrentRoomId(0);
        boolean valid = VoiceRoomFloatManager.getInstance().roomActive;
        // When roomActive is set and the Agora engine is still in a channel, the existing
        // presenter data is shown directly and roomActive is cleared, so the room is not reloaded.
        // Otherwise the room is fetched again.
        if (valid &&
                AgoraEngineManager.getInstance().isInChannel()) {
            showFamilyRoomInfo(presenter.getFamilyVoiceRoom());
            VoiceRoomFloatManager.getInstance().roomActive = false;
            return;
        }
        presenter.loadFamilyVoiceRoom();
    }

    public void onExitClick() {
        //有麦位先推出
        if (seatView != null && presenter.isWaitingForSeat()) {
            showConfirmDialog("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (seatView != null && presenter.isOnSeat()) {
            showConfirmDialog("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            onRefresh();
            return;
        }
    }

    @Override
    public void onRefresh() {
        // The float manager's activity is cleared before finish.
        VoiceRoomFloatManager.getInstance().setActivity((BaseActivity) null);
        finish();
    }

    @Override
    public void showFamilyRoomInfo(final FamilyVoiceRoomP familyRoom) {

        // Nothing is shown until the seat view and the current family exist. Background,
        // first-time guide, chat, rank, air drop, gift option id and top bar are then set up in
        // that order.
        if (seatView == null) {
            return;
        }
        if (presenter.fillSeatUsers() == null) {
            return;
        }
        //------ 背景 ------//
        if (familyRoom != null && !TextUtils.isEmpty(familyRoom.getBg_url())) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_bg);
            imagePresenter.displayImage(familyRoom.getBg_url(), imageView, R.mipmap.bg_voiceroom);
        }

        //首次展示座位指引
        if (presenter.getFullFlag("ALL")) {
            showSeatGuide();
        }
        //-------------------------//
        setVisibility(chatView, View.VISIBLE);

        if (chatView != null) {
            chatView.setRoomData(familyRoom);
        }
        // Chat history is requested for the presenter's room id; it returns through showChats.
        presenter.loadRoomChats(presenter.getRoomId());
        //----set top data----//
        if (topView != null && familyRoom != null) {
            topView.updateRank(familyRoom.getRank_info());
        }
        presenter.loadFamilyAirDrop();
        if (giftView != null) {
            MLog.i("shizhe", " optionId enter " + presenter.getRoomId());
            giftView.setOptionId(String.valueOf(presenter.getRoomId()));
        }
        if (topView != null) {
            topView.bindRoom(presenter.getFamilyVoiceRoom());
        }

        MLog.i("family_chat", "initVoiceRoom step2 ");
        // Seats and settings are bound only after call permission is granted, and only with
        // non-null room data. If permission is denied, the screen stays up with seats unbound and
        // only a log line.
        PermissionManager.getInstance().checkCallPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (familyRoom != null) {
                    // The widget becomes CallDialogManager's call listener here; enterRoomWithLive
                    // and onDestroy detach it again.
                    CallDialogManager.getInstance().setCallListener(VoiceRoomWidget.this);
                    CallDialogManager.getInstance().setDialogCallback(agoraCallback);
                    seatView.bindRoom(presenter, familyRoom);
                    settingView.bindPresenter(presenter);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> permissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    @Override
    public void showFamilyRoom(FamilyVoiceRoomP familyRoom) {
        // Error path for the room load. The chat is hidden, the reason logged, and the screen
        // finishes after 2000 ms.
        setVisibility(chatView, View.GONE);
        MLog.d("full_voice_room", familyRoom.getError_reason());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 2000);
    }

    @Override
    public void showChats(final List<RoomChat> chats) {
        if (chatView == null) {
            return;
        }
        // Messages are added on a posted runnable; chatView is checked again because onDestroy may
        // run before it executes.
        chatView.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.addMessages(chats);
                }
            }
        });
    }

    private void showConfirmDialog(String action, String content) {
        if (tipDialog == null) {
            // The dialog starts empty and carries confirmCallback; action and texts are filled in
            // on every call.
            tipDialog = new TipDialog(getContext(), "", "", "", confirmCallback);
        }
        tipDialog.setAction(action);
        tipDialog.setContent(content);
        tipDialog.setConfirmText("确定");
        tipDialog.setCancelText("取消");
        tipDialog.show();
    }

    @Override
    public synchronized void showFamilyRoomDialog(FamilyVoiceRoomP familyRoom, AgoraDialog callDialog) {
        // Same as enterRoomWithLive with no live room; a non-null callDialog is shown after the
        // room is left.
        enterRoomWithLive(familyRoom, callDialog, null);
    }

    public synchronized void enterRoomWithLive(FamilyVoiceRoomP familyRoom, AgoraDialog callDialog, LiveRoomP liveRoom) {
        // Runs on the seat view's handler. The room is left, CallDialogManager listeners are
        // detached, and then either the call dialog is shown or the live room is opened on a
        // further post. The screen finishes in both cases. With both arguments null, as from
        // exitCall, it just leaves and finishes. Guides are dismissed even when seatView is null.
        MainThreads.post(seatView, new Runnable() {
            @Override
            public void run() {
                if (seatView != null) {
                    //release
                    seatView.leaveRoom();
                    CallDialogManager.getInstance().setCallListener((CallParams) null);
                    CallDialogManager.getInstance().setDialogCallback((CallDialogManager.DialogCallback) null);
                    if (callDialog != null) {
                        CallDialogManager.getInstance().showCallDialog(callDialog, true);
                    } else if (liveRoom != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().openLiveRoom(liveRoom);
                            }
                        });
                    }
                    onRefresh();
                }
                dismissGuides();
            }
        });
    }

    private void dismissGuides() {
        // Each guide is closed only if it was built and is still showing.
        if (seatGuideView != null && seatGuideView.isShowing()) {
            seatGuideView.dismiss();
        }
        if (speakerGuideView != null && speakerGuideView.isShowing()) {
            speakerGuideView.dismiss();
        }
    }

    public synchronized void showSeatGuide() {
        if (topView == null || settingView == null) {
            return;
        }
        // Target views are looked up from the setting and top views, so both must exist; the
        // method returns early otherwise.
        final View applyView = settingView.findViewById(R.id.rl_apply);
        final View onWheatView = settingView.findViewById(R.id.tv_pick_mic);
        final View closeMicView = settingView.findViewById(R.id.rl_mic);
        final View closeVoiceView = settingView.findViewById(R.id.rl_speaker);
        final View closeView = topView.findViewById(R.id.iv_close);
        seatGuideView = new GuideBuilder(getActivity());
        // Targets are added in a posted runnable, then showWhenLaidOut is called.
        closeView.post(new Runnable() {
            @Override
            public void run() {
                // Steps are added in display order. Managers get close, pick-mic and apply review;
                // others get pick-mic. Seated users then get the rl_speaker step, and everyone
                // ends with the rl_mic step.
                if (presenter.getFamilyVoiceRoom() != null
                        && presenter.getFamilyVoiceRoom().isManager()) {
                    //关闭
                    seatGuideView.addTarget(closeView, new GuideHighlightStep(R.layout.guide_click_more_operation_full, R.id.iv_point));
                    //抱上麦
                    seatGuideView.addTarget(onWheatView, new GuideHighlightStep(R.layout.guide_on_wheat_manger_full, R.id.iv_point));
                    //审核上麦申请
                    seatGuideView.addTarget(applyView, new GuideHighlightStep(R.layout.guide_on_wheat_manger_apply_full, R.id.iv_point));
                } else {
                    //上麦
                    seatGuideView.addTarget(onWheatView, new GuideHighlightStep(R.layout.guide_on_wheat_full, R.id.iv_point));
                }
                //关闭麦克风
                if (presenter.isOnSeat()) {
                    seatGuideView.addTarget(closeVoiceView, new GuideHighlightStep(R.layout.guide_close_microphone_full, R.id.iv_point));
                }
                //关闭语音
                seatGuideView.addTarget(closeMicView, new GuideHighlightStep(R.layout.guide_close_voice_full, R.id.iv_point));

                // With enableAutoNext the steps advance one after another; the dismiss saves "ALL"
                // as false so the tour shows once.
                seatGuideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        presenter.saveFullFlag("ALL", false);
                    }
                }).enableAutoNext();
                seatGuideView.showWhenLaidOut();
            }
        });
    }

    public synchronized void showSpeakerGuide() {
        // settingView is used without a null check; this runs only from settingView's own
        // onChanged callback.
        final View closeVoiceView = settingView.findViewById(R.id.rl_speaker);
        speakerGuideView = new GuideBuilder(getActivity());
        closeVoiceView.post(new Runnable() {
            @Override
            public void run() {
                //关闭麦克风
                speakerGuideView.addTarget(closeVoiceView, new GuideHighlightStep(R.layout.guide_close_microphone_full, R.id.iv_point));
                speakerGuideView.setShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        presenter.saveFullFlag("ON_MIC", false);
                    }
                }).enableAutoNext();
                speakerGuideView.showWhenLaidOut();
            }
        });
    }

    @Override
    public synchronized void showCallTip(final AgoraDialog call) {
        if (call == null) {
            return;
        }
        // A rejected, cancelled, closed or timed-out call only hides the tip, and only when its id
        // matches the stored call. Nothing else changes.
        if (call.isReject() || call.isCancel() || call.isClose() || call.isTimeout()) {
            if (currentCallDialog != null && callTipView != null
                    && call.getId().equals(currentCallDialog.getId())) {
                callTipView.hide();
            }
            return;
        }
        // The other party is the receiver when this user placed the call and the sender otherwise.
        // Without that user or a current activity, no tip is shown.
        boolean isIcall = call.isICall();
        final User user;
        if (isIcall) {
            user = call.getReceiver();
        } else {
            user = call.getSender();
        }
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (user == null || activity == null) {
            return;
        }
        // The call is stored before the tip is built, so reject and accept in callTipCallback act
        // on it.
        currentCallDialog = call;
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new tip view is built on the main executor for every call, attached to the
                // current activity, and set to scene 3.
                callTipView = new MlVideoTopTipView(activity);
                callTipView.init(R.layout.layout_video_top_tip_ml, activity);
                callTipView.setCallBack(callTipCallback);
                callTipView.setSence(3);
                callTipView.show(call);
            }
        });
    }

    private void exitCall() {
        // Raised first so that leaveAgoraChannel, after the room exit below, knows to start the
        // stored call.
        isLeaving = true;
        //退出语音房
        if (presenter.getFamilyVoiceRoom() != null) {
            presenter.exitRoom(presenter.getRoomId());
        }
        // Leaves the room and finishes the screen without a call dialog; the stored call is
        // started separately afterwards.
        showFamilyRoomDialog((FamilyVoiceRoomP) null, (AgoraDialog) null);
        //退出声网
        if (AgoraEngineManager.getInstance().isInChannel()) {
            // While still in an Agora channel, starting the call waits 500 ms after the leave;
            // otherwise it happens immediately.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("shizhe", "1--leaveChannel");
                    leaveAgoraChannel();
                }
            }, 500);
        } else {
            MLog.i("shizhe", "2--leaveChannel");
            leaveAgoraChannel();
        }
    }

    private void leaveAgoraChannel() {
        if (!isLeaving || currentCallDialog == null) {
            isLeaving = false;
            currentCallDialog = null;
            return;
        }
        // Call listeners are detached before startCall so this widget does not receive events for
        // the new call.
        CallDialogManager.getInstance().setCallListener((CallParams) null);
        CallDialogManager.getInstance().setDialogCallback((CallDialogManager.DialogCallback) null);
        CallDialogManager.getInstance().startCall(currentCallDialog);
    }

    @Override
    public void acceptCall(AgoraDialog call) {
        // The stored call is updated with the accept action and the token, channel and guess flag
        // from the server's reply, then handed over through exitCall.
        currentCallDialog.setAction("accept");
        currentCallDialog.setToken(call.getToken());
        currentCallDialog.setChannel_no(call.getChannel_no());
        currentCallDialog.setIs_support_guess(call.isIs_support_guess());
        exitCall();
    }

    @Override
    public void dismissCallTip() {
        if (callTipView != null) {
            callTipView.hide();
        }
    }

    @Override
    public void onCallReverse(AgoraDialog call) {
        // A stored call that is already closed ignores the reverse.
        if (currentCallDialog.isClose()) {
            return;
        }
        // The action is replaced only when the reply carries one. The token and channel are always
        // taken.
        if (!TextUtils.isEmpty(call.getAction())) {
            currentCallDialog.setAction(call.getAction());
        }
        currentCallDialog.setToken(call.getToken());
        currentCallDialog.setChannel_no(call.getChannel_no());
        //reverse
        User tmp = currentCallDialog.getReceiver();
        currentCallDialog.setReceiver(currentCallDialog.getSender());
        currentCallDialog.setSender(tmp);
        currentCallDialog.setReverseCall(true);
        exitCall();
    }

    @Override
    public void showBanners(List<Banner> list) {
        // An empty or null list hides the banner frame and indicator by id; otherwise both are
        // shown and the slider is rebuilt.
        if (list == null || list.size() == 0) {
            setVisibility(R.id.fl_bannner,GONE);
            setVisibility(R.id.pagerIndicator,GONE);
            return;
        }
        setVisibility(R.id.fl_bannner,VISIBLE);
        setVisibility(R.id.pagerIndicator,VISIBLE);
        fillBanners(list, bannerSlider);
    }

    public void fillBanners(List<Banner> banners, SliderLayout sliderLayout) {

        if (sliderLayout == null) {
            return;
        }
        // All existing slides are removed first, so repeated calls do not stack duplicates.
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                // Each banner becomes a DiscoverySliderView with FIT_XY scaling. nW0 receives its
                // index and kB1 its redirect URL, and bannerCallback handles clicks.
                BaseSliderView textSliderView = new DiscoverySliderView(
                        BaseRuntimeData.getInstance().getContext());
                textSliderView.image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerCallback);
                textSliderView.nW0(i);
                textSliderView.kB1(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(textSliderView);
            }
        } else {
            sliderLayout.setVisibility(GONE);
        }

        // With exactly one banner, auto-cycling stops and the indicator is made invisible.
        if (banners!=null&&banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void onPause() {
        // The member-entry animation pauses before the base pause; the presenter pauses after it.
        if (memberComingView != null) {
            memberComingView.pause();
        }
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Auto-cycling restarts on every resume.
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        // Replays an invite stored while the floating window was showing, but only if it is for
        // the current room.
        if (presenter.getVoiceRoom() != null && presenter.getVoiceRoom().getId() == presenter.getRoomId()) {
            handleInvite(presenter.getVoiceRoom());
        }
        // The air-drop countdown is cleared and the activities reloaded, so the timer does not
        // carry stale time across a pause.
        refreshAirDrop();
        presenter.loadFamilyAirDrop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is given to chatInput before the normal dispatch, and its result does not
        // change what this method returns.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Posts integer event 52 before any teardown.
        EventBus.getDefault().post(52);
        if (memberComingView != null) {
            memberComingView.release();
        }
        // The room is exited only when no floating session keeps it active.
        if (!VoiceRoomFloatManager.getInstance().roomActive) {
            if (presenter != null && presenter.getFamilyVoiceRoom() != null) {
                presenter.exitRoom(presenter.getFamilyVoiceRoom().getId());
            }
        }
        EventBus.getDefault().unregister(this);
        AppServiceFacade.getFacade().releaseVoiceRoom();
        if (chatView != null) {
            chatView.clearUnread();
            chatView.release();
            chatView.onDetach();
        }
        if (airDropView != null) {
            airDropView.release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (bannerSlider != null) {
            // The slider is passed to Yi3 and the field nulled, so later banner calls return early
            // in fillBanners.
            bannerSlider.Yi3();
            bannerSlider = null;
        }
        if (callTipView != null) {
            callTipView.release();
        }
        if (vipChatView != null) {
            vipChatView.reset();
        }
        // Call listeners are detached so CallDialogManager holds no reference to this destroyed
        // widget.
        CallDialogManager.getInstance().setCallListener((CallParams) null);
        CallDialogManager.getInstance().setDialogCallback((CallDialogManager.DialogCallback) null);
        // Without an active room the presenter is destroyed. Otherwise the float manager registers
        // its own call listener and keeps listening for calls while the room runs.
        if(presenter != null && !VoiceRoomFloatManager.getInstance().roomActive) {
            presenter.onDestroy();
        }else{
            VoiceRoomFloatManager.getInstance().registerCallListener();
            VoiceRoomFloatManager.getInstance().listenForCalls();
        }
        removeAllViews();
        super.onDestroy();
    }


    @Override
    public BasePresenter getPresenter() {
        // The cache is always read, but its value is used only when no presenter is set yet. A
        // cached presenter is re-pointed at this widget and the floating window is removed, since
        // this screen takes over.
        FamilyVoiceRoomPresenter cached = (FamilyVoiceRoomPresenter) AppServiceFacade
                .getCache().get("voice_room_presenter", true);
        if (presenter == null) {
            if (cached == null) {
                presenter = new FamilyVoiceRoomPresenter(this);
                presenter.setVoiceRoomApi(this);
            } else {
                presenter = cached;
                presenter.setView(this);
                presenter.setVoiceRoomApi(this);
                VoiceRoomFloatManager.getInstance().removeFloatWindow();
            }
        }
        return presenter;
    }

    private void refreshAirDrop() {
        if (airDropView != null) {
            // Clears any running air-drop countdown; callers reload the activities afterwards.
            airDropView.clearCountDown();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the screen is reopened with a new Family parameter; no family finishes the
        // screen.
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            onRefresh();
            return;
        }

        refreshAirDrop();
        VoiceRoomFloatManager.getInstance().setActivity(mActivity);
        // Unlike onCreateContent, roomActive is not checked here; a different family id always
        // switches rooms.
        Family current = presenter.fillSeatUsers();
        //切换语音房
        if (current != null) {
            if (current.getId() == family.getId()) {
                MLog.i("shizhe", "同一语音房");
            } else {
                MLog.i("shizhe", "不同语音房");
                VoiceRoomFloatManager.getInstance().roomActive = false;
                presenter.switchingRoom = true;
                presenter.setFamily(family);
                presenter.seatsLoaded = false;
                SeatUserStatus status = presenter.getUserStatus();
                if (status != null) {
                    status.updateStatus(-2);
                }
                // After switching, updateFamily reloads the room for the new family, because
                // onAfterCreate does not run again for a new intent.
                presenter.updateFamily(presenter.fillSeatUsers());
            }
        }
    }
}
