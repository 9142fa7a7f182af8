/*
 * Routes app-wide navigation and popup requests for the app. Each open method picks a target
 * activity, often a separate one when isAuditVersion() is true, and passes it with an optional
 * argument or number to the inherited startActivity helpers. Popup methods take the current
 * activity from RuntimeData, stop when it is unusable, and build the dialog on it; some keep the
 * dialog in a field so a repeat request can be dropped or the dialog closed later. Network-backed
 * flows (starting a call, restoring an account, preparing a voice room, entering a family chat)
 * call AppServiceFacade services and finish the navigation inside their RequestDataCallback.
 * startCall installs a result callback, shared with the tip popup it may show, and uses the
 * browserPending flag, so the call can wait for that popup's result.
 */
package com.bravatro.assemble.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.CommondWordsActivityCMM;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.DynamicNotifyActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.FullScreenPlayActivityCMM;
import c.m.m.activity.GoddessSettingActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupChatListActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.KiwiVoiceRoomActivity;
import c.m.m.activity.KiwiVoiceRoomFinishActivity;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import c.m.m.activity.MedalActivity;
import c.m.m.activity.MineDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.NobleSettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.SelectFriendListActivityCMM;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.activity.SystemChatActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.UserGuardActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.activity.VideoGoddessActivityCMM;
import c.m.m.activity.WatcherTabActivityCMM;
import c.m.m.activity.a.CallLogActivity;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import c.m.m.activity.a.MyGiftAuActivity;
import c.m.m.module.share.LinkShareDialog;
import c.m.m.module.share.PosterShareDialog;
import c.m.m.module.share.ShareDialog;

import cm.a.relation.ship.AuRelationShipBaseActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;

import com.app.listener.ConfirmListener;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppServiceFacade;
import com.app.dialog.GeneralDialog;
import com.app.dialog.MessageDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.executor.ThreadPoolManager;
import com.app.result.ResultListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.callback.ResultCallback;
import com.app.presenter.BasePresenter2;
import com.app.helper.NotificationHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.view.BaseView;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.xagoravideo.AgoraEngineManager;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.voiceroom.dialog.VoiceRoomRankActivityDialog;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.FamilyDialog;
import com.bravatro.kiwi.dialog.FamilyLimitDialog;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.RestoreAccountDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.bravatro.kiwi.view.TopTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ui.chat.ChatPresenter;

/**
 * Fills in the navigation and popup hooks of BaseNavigator. Its only state is the dialogs it must
 * later check or dismiss, plus one flag used by the call flow.
 */
public class AppNavigator extends BaseNavigator {

    /**
     * Last chat banner built by showChatTip, which reads isShowing() on it so a second banner is
     * not stacked over a visible one.
     */
    private TopTipView topTipView;

    /**
     * Holds the most recent generic tip popup; it is assigned only in the fallback branch of
     * showTipPopup.
     */
    private TipPopupDialog popupDialog;

    /**
     * Kept so showWebRecharge can ignore a new request while the previous web recharge dialog is
     * still visible.
     */
    private WebRechargeDialog webRechargeDialog;

    /**
     * Set by showRestoreAccountDialog and dismissed by _checkRestoreAccount once a restore reply
     * arrives with a user and a current activity.
     */
    private RestoreAccountDialog restoreDialog;

    /**
     * Held so dismissThrowBallDialog can close it later; it is reset to null only after a
     * dismissal.
     */
    private ThrowBallDialog throwBallDialog = null;

    /**
     * Set by the call-flow callback's shouldIntercept when a String result contains "browser". The
     * next onResult clears it and returns without starting the call.
     */
    private boolean browserPending = false;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void showChatTip(Notify notify) {
        // Checks run in this order: the app is in the background, a previous banner is still
        // visible, the current activity is unusable. Any one of them drops the notification
        // without queueing it.
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("rowan", "showChatTip 软件在后台");
            return;
        }
        if (null != topTipView && topTipView.isShowing()) {
            MLog.d("rowan", "shtv_content" + "owChatTip 正在显示中");
            return;
        }
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(at)) {
            return;
        }
        topTipView = new TopTipView(at);
        // Both normal styles share the compact layout; every other style falls back to the default
        // chat tip layout.
        if (notify.isNormalStyleOne() || notify.isNormalStyleTwo()) {
            topTipView.show(R.layout.layout_chat_top_tip_normal_one, at);
        } else {
            topTipView.show(R.layout.layout_chat_top_tip, at);
        }
        // The notify data is bound after show() has received the chosen layout, then the view is
        // marked as shown.
        topTipView.bindNotify(notify);
        topTipView.setShow(true);
    }

    @Override
    public boolean isRedPacketInCurrentPage(RedPacket redPacket) {
        // A null current activity fails every instanceof test below, so the result is then false
        // for all but packets the user sent.
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        // Decides by source whether the packet belongs to the page in front. Sent packets always
        // count. Family and group packets need the matching chat activity, private packets need
        // ChatActivityCMM, and voice-call packets and unknown sources never match. Example: a
        // group packet while ChatActivityCMM is in front returns false.
        if (redPacket.isSendRedPacket()) {
            return true;
        }
        //家族
        if (redPacket.isFromFamily()) {
            return (at instanceof FamilyChatActivityCMM);
        }
        //群聊
        if (redPacket.isFromGroup()) {
            return (at instanceof GroupChatActivityCMM);
        }
        //语音通话中
        if (redPacket.isFromLive()) {
            return false;
        }
        //私信
        if (redPacket.isFromChat()) {
            return (at instanceof ChatActivityCMM);
        }
        return false;
    }

    @Override
    public void showRecharge(Recharge recharge) {
        // Dispatches on recharge mode in this order: normal web opens the in-app web dialog,
        // Android diamond opens the native dialog, and plain web hands the recharge URL to
        // openUrl. A recharge flagged for more than one mode takes the first match; one matching
        // none does nothing.
        if (null == recharge) {
            return;
        }
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showNativeRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {
            openUrl(recharge.getRecharge_url());
        }
    }

    //充值弹窗
    private void showWebRecharge(Recharge recharge) {
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(at)) {
            return;
        }
        // A request that arrives while the previous web recharge dialog is visible is dropped, not
        // queued.
        if (null != webRechargeDialog && webRechargeDialog.isShowing()) {
            return;
        }
        webRechargeDialog = new WebRechargeDialog(at);
        webRechargeDialog.setRecharge(recharge);
        // The shared resultCallback is passed on so this dialog reports to whichever flow
        // installed that callback.
        webRechargeDialog.setResultCallback(resultCallback);
        webRechargeDialog.show();
    }

    private void showNativeRecharge(Recharge recharge) {
        if (null == recharge) {
            return;
        }
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(at)) {
            return;
        }
        // This variant keeps no reference to the dialog and makes no is-showing check before
        // creating it.
        RechargeDialog rechargeDialog = new RechargeDialog(at);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(at)) {
            return;
        }
        if (tipPopup == null) {
            return;
        }
        // Chooses the dialog by style string. "first_recharge" and "join_family_limit" get their
        // dedicated dialogs, "block_login" becomes a plain message dialog built from the popup's
        // title and content, and any other style falls back to TipPopupDialog. Only the fallback
        // is wired to the shared resultCallback, which is how startCall hears that the popup was
        // handled.
        if ("first_recharge".equals(tipPopup.getStyle())) {
            FirstRechargeDialog firstRechargeDialog = new FirstRechargeDialog(at, tipPopup);
            firstRechargeDialog.show();
        } else if ("block_login".equals(tipPopup.getStyle())) {
            showAlertDialog(tipPopup.getTitle(), tipPopup.getContent());
        } else if ("join_family_limit".equals(tipPopup.getStyle())) {
            FamilyLimitDialog familyLimitDialog = new FamilyLimitDialog(at, tipPopup);
            familyLimitDialog.show();
        } else {
            popupDialog = new TipPopupDialog(at, tipPopup);
            popupDialog.setResultCallback(resultCallback);
            popupDialog.show();
        }
    }


    public void showAlertDialog(String title, String content) {
        // Unlike the other popups, this reads BaseRuntimeData and checks the activity only for
        // null, not with Util.isActivityUseable.
        AppCompatActivity at = BaseRuntimeData.getInstance().getCurrentActivity();
        if (at == null) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog(at, title, content);
        // The confirm listener has an empty body, so confirming adds no action beyond what
        // MessageDialog itself does.
        messageDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        messageDialog.show();
    }

    @Override
    public void resumeCallDialog() {
        // Brings back the call dialog held by CallDialogManager, but only for a call still in
        // progress. A missing dialog, or one marked closed, cancelled or rejected, is left alone.
        AgoraDialog agoraDialog = CallDialogManager.getInstance().getAgoraDialog();
        if (agoraDialog == null || agoraDialog.isClose() || agoraDialog.isCancel() || agoraDialog.isReject()) {
            return;
        }
        // Avoids showing the same call dialog twice when it is already on screen.
        if (!CallDialogManager.getInstance().isDialogShowing()) {
            CallDialogManager.getInstance().showDialog(agoraDialog);
        }
    }

    @Override
    public void showOpenDisturbDialog(InterAction interAction) {
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(at)) {
            return;
        }
        if (null == interAction) {
            return;
        }
        // Yes/no dialog built from the interaction's content under the key "open_disturb"; only
        // the confirm path does any work.
        GeneralDialog mr = new GeneralDialog(
                at,
                interAction.getContent(),
                "open_disturb", new GeneralDialog.OnDialogActionListener() {
            @Override
            public void onConfirm(String title, String content) {
                // On confirm, reloads the user's flags without the first boolean option. A null or
                // unsuccessful reply returns early and leaves the cached user untouched. Otherwise
                // the returned disturb status is copied into the runtime user and integer event 26
                // is posted on the default EventBus.
                AppServiceFacade.getTaskService()
                        .loadUserFlag(false, new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                super.dataCallback(object);
                                User user = (User) object;
                                if (user == null) {
                                    return;
                                }
                                if (!user.isSuccess()) {
                                    return;
                                }
                                BaseRuntimeData.getInstance()
                                        .getUser().setDisturb_status(user.getDisturb_status());
                                EventBus.getDefault().post(26);
                            }
                        });
            }

            @Override
            public void onCancel(String title) {

            }
        });
        mr.setCancelText("否");
        mr.setConfirmText("是");
        mr.show();
    }

    @Override
    public void dismissThrowBallDialog() {
        // Only a dialog that is still showing is dismissed and cleared. A held dialog that has
        // already closed keeps its reference until the next successful dismissal or replacement.
        if (null != throwBallDialog && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void startCall(User user, String voiceRoomId) {
        // Overload that starts the call with a null screen value.
        startCall(user, voiceRoomId, null);
    }

    @Override
    public void startCall(final User user, final String voiceRoomId, final String screen) {
        // Any callback left by an earlier flow is cleared and browserPending reset before this
        // flow installs its own callback.
        setResultCallback((ResultCallback) null);
        browserPending = false;
        // The installed callback starts the call when a tip popup reports a result. Example: a
        // String result containing "browser" reaches shouldIntercept, which sets browserPending;
        // the next onResult clears the flag and returns, so no call starts. A later result without
        // that marker starts the call.
        setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (browserPending) {
                    browserPending = false;
                    return;
                }
                // The callback removes itself before starting the call, so a further popup result
                // cannot start the same call again.
                AppNavigator.this.setResultCallback((ResultCallback) null);
                CallDialogManager.getInstance().startCall(user, voiceRoomId, screen);
            }

            @Override
            public boolean shouldIntercept(Object data) {
                if (data instanceof String && ((String) data).contains("browser")) {
                    browserPending = true;
                }
                // Always answers false; this hook only records the "browser" marker and never
                // claims the result.
                return false;
            }
        });
        AppServiceFacade.getTaskService().checkPluginUpdate("", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                PluginUpdateP p = (PluginUpdateP) object;
                _checkPluginUpdateSuccess(p);
            }

            public void _checkPluginUpdateSuccess(PluginUpdateP info) {
                // When the update check returns a tip popup, the call is left to the callback
                // above. A null reply or one with no popup removes the callback and starts the
                // call at once with the same user, room and screen.
                if (info != null && null != info.getTip_popup()) {
                    AppNavigator.this.showTipPopup(info.getTip_popup());
                } else {
                    AppNavigator.this.setResultCallback((ResultCallback) null);
                    CallDialogManager.getInstance().startCall(user, voiceRoomId, screen);
                }
            }
        });
    }

    @Override
    public void showRestoreAccountDialog(final User user) {
        // The dialog is built inside a task posted to ThreadPoolManager's main executor rather
        // than inline, so the current activity is read when the task runs.
        ThreadPoolManager.getInstance()
                .getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                        // A null current activity silently drops the restore prompt.
                        if (currentActivity == null) {
                            return;
                        }
                        restoreDialog = new RestoreAccountDialog(currentActivity, user);
                        // Restore reloads the profile through restoreAccount; delete first asks
                        // for confirmation on the same activity through confirmDeleteAccount.
                        restoreDialog.setOnRestoreListener(new RestoreAccountDialog.OnRestoreListener() {
                            @Override
                            public void onRestore() {
                                restoreAccount(user.getUser_id());
                            }

                            @Override
                            public void onDeleteAccount() {
                               confirmDeleteAccount(currentActivity, user);
                            }
                        });
                        restoreDialog.show();
                    }
                });
    }


    public void restoreAccount(int id) {
        // The user id is sent as its decimal string, and the reply goes to _checkRestoreAccount.
        AppServiceFacade.getTaskService()
                .loadUserProfile(String.valueOf(id), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        _checkRestoreAccount((User) object);
                    }
                });
    }

    private void _checkRestoreAccount(User mUser) {
        CoreActivity currentActivity =
                RuntimeData.getInstance().getCurrentCoreActivity();
        // Returns early when there is no current core activity or no reply, and the restore dialog
        // then stays open.
        if (null == currentActivity || null == mUser) {
            return;
        }
        MLog.d("rowan", "恢复账号成功:" + currentActivity);
        // A successful reply completes login only when a login screen (email or phone) is in
        // front; on any other screen the user is not logged in here.
        if (mUser.isSuccess()) {
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).onLoginSuccess(mUser);
            } else if (currentActivity instanceof PhoneLoginActivity) {
                ((PhoneLoginActivity) currentActivity).onLoginSuccess(mUser);
            }
        }
        // The error reason is toasted on every path that reaches this point, success included, and
        // the restore dialog is then dismissed.
        showToast(mUser.getError_reason());
        if (null != restoreDialog) {
            restoreDialog.dismiss();
        }
    }

    public void confirmDeleteAccount(final Activity activity, User user) {
        // The prompt text is fixed, while both button labels come from string resources of the
        // given activity.
        MessageDialog messageDialog = new MessageDialog(activity, "是否立即注销账号？");
        messageDialog.setConfirmText(activity.getString(R.string.confirm));
        messageDialog.setCancelText(activity.getString(R.string.cancel));
        messageDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                // Only confirming triggers deletion, with the user id passed as a string;
                // cancelling does nothing.
                deleteAccount(String.valueOf(user.getUser_id()));
            }
        });
        messageDialog.show();
    }

    @Override
    public void handleTipPopup(TipPopup tipPopup) {
        // Tip popups handed in here go through exactly the same style dispatch as showTipPopup.
        showTipPopup(tipPopup);
    }

    @Override
    public boolean handleLaunch(String configKey,
                       String flagKey, ResultListener listener) {
        // Lets the base navigator try the launch first; if it declines, MainActivity opens
        // instead. Both paths return true, so callers always see the launch as handled.
        if (super.handleLaunch(configKey, flagKey, listener)) {
            return true;
        } else {
            startActivity(MainActivity.class);
            return true;
        }
    }

    @Override
    public void openMyGift() {
        // The gift page opens only when isAuditVersion() is true; otherwise the call does nothing.
        if (!isAuditVersion()) {
            return;
        }
        startActivity(MyGiftAuActivity.class);
    }

    @Override
    public void openMain(String requestId) {
        // The request id is passed to MainActivity as its start argument.
        startActivity(MainActivity.class, requestId);
    }

    @Override
    public void openRealNameAuth(String data) {
        // The data string both picks the verification screen and is passed to it. Any value other
        // than "ali_face_verify" or "normal_verify" opens nothing.
        if (TextUtils.equals(data, "ali_face_verify")) {
            startActivity(AliRealNameAuthActivityCMM.class, data);
        } else if (TextUtils.equals(data, "normal_verify")) {
            startActivity(RealNameAuthenticationActivityCMM.class, data);
        }
    }

    @Override
    public void openLogin() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to screens from the session that led here.
        startActivity(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openPhoneLogin() {
        startActivity(PhoneLoginActivity.class);
    }

    /**
     * （2）完善个人资料页面
     **/
    @Override
    public void openPerfectInformation() {
        if (isAuditVersion()) {
            startActivity(AuPerfectinfomationBaseActivity.class);
        } else {
            startActivity(PerfectInformationActivityCMM.class);
        }
    }

    @Override
    public void openWatcherTab() {
        startActivity(WatcherTabActivityCMM.class);
    }

    /**
     * （3）编辑个人资料页面
     */
    @Override
    public void openEditInfo() {
        // Started for result with request code 26; the caller's result handling must match that
        // code.
        startActivityForResult(EditInfoActivityCMM.class, 26);
    }

    @Override
    public void openEditUserInfo(User mUser) {
        // Unlike openEditInfo, this passes a user as the argument and expects no result.
        startActivity(EditInfoActivityCMM.class, mUser);
    }

    /**
     * （4）标签选择页面
     **/
    @Override
    public void openTagSelect() {
        // Request code 18 identifies this result to the caller.
        startActivityForResult(TagActivityCMM.class, 18);
    }

    /**
     * （5）职业选择
     **/
    @Override
    public void openOccupation() {
        // Request code 19 identifies this result to the caller.
        startActivityForResult(OccupationActivityCMM.class, 19);
    }

    /**
     * （6）昵称编辑
     **/
    @Override
    public void openNickname(UserOptionP optionP, String tipContent) {
        // A null option object is replaced by a new one, so the tip text can always be stored as
        // its nickname before the page opens with value 17.
        if (optionP == null) {
            optionP = new UserOptionP();
        }
        optionP.setNickname(tipContent);
        startActivity(NickNameActivityCMM.class, optionP, 17);
    }

    /**
     * （7）独白编辑
     **/
    @Override
    public void openMonologue(String tipContent) {
        // The tip content is passed with value 16, the same number openAudioTag uses as its
        // request code.
        startActivity(MonologueActivityCMM.class,
                tipContent, 16);
    }


    /**
     * （8）语音标签
     **/
    @Override
    public void openAudioTag() {
        // Request code 16 is also the value openMonologue passes, so a result handler keyed on the
        // code alone sees both the same way.
        startActivityForResult(AudioTagActivityCMM.class, 16);
    }

    @Override
    public void openCreateDynamic() {
        if (isAuditVersion()) {
            startActivity(CreateDynamicActivityCMMAu.class);
        } else {
            startActivity(CreateDynamicActivityCMM.class);
        }
    }

    /**
     * 动态(我的)页面
     */
    @Override
    public void openMineDynamic() {
        if (isAuditVersion()) {
            startActivity(MineDynamicActivityCMMAu.class);
        } else {
            startActivity(MineDynamicActivityCMM.class);
        }
    }

    /**
     * 动态通知页面
     */
    @Override
    public void openDynamicNotify() {
        startActivity(DynamicNotifyActivityCMM.class);
    }


    @Override
    public void openFullScreenPlay(VideoForm videoForm) {

        // Playback is refused while CallDialogManager reports an active call.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }

        startActivity(FullScreenPlayActivityCMM.class, videoForm);
    }


    @Override
    public void openRelationship(String mtype) {
        if (isAuditVersion()) {
            startActivity(AuRelationShipBaseActivity.class, mtype);
        } else {
            startActivity(RelationshipActivityCMM.class, mtype);
        }
    }


    @Override
    public void openPicturePreview(NotificationHelper notificationHelper) {
        // The NotificationHelper is passed with value 25.
        startActivity(PicturePreviewActivityCMM.class, notificationHelper, 25);
    }

    @Override
    public void openLivingCertif() {
        startActivity(LivingCertifActivityCMM.class);
    }

    @Override
    public void openLivingCamera() {
        startActivityForResult(LivingCameraActivityCMM.class, 21);
    }

    @Override
    public void openLivingCertifResult(RealPersonAuth realPersonAuth) {
        startActivity(LivingCertifResultCmmActivity.class, realPersonAuth);
    }

    /**
     * 聊天页面
     */
    @Override
    public void openChat(int userId) {
        // Wraps the id in a UserForm with two empty string fields and defers to the form overload.
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openChat(UserForm userForm) {
        // Opening a chat with the logged-in user's own id returns without navigating.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }
        // User ids 1, 2 and 5 go to the system chat page with the id as a string; any other id
        // opens the normal chat with the whole form. Example: userid 5 in a non-audit build opens
        // SystemChatActivityCMM with "5".
        if (userForm.userid == 1 ||
                userForm.userid == 2
                || userForm.userid == 5) {
            if (isAuditVersion()) {
                startActivity(CytSystemChatAuActivity.class,
                        String.valueOf(userForm.userid));
            } else {
                startActivity(SystemChatActivityCMM.class,
                        String.valueOf(userForm.userid));
            }
        } else if (isAuditVersion()) {
            startActivity(CytChatAuActivity.class, userForm);
        } else {
            startActivity(ChatActivityCMM.class, userForm);
        }
    }

    /**
     * 用户详情页面
     */
    @Override
    public void openUserDetail(int userId) {
        // Wraps the id in a UserForm with two empty string fields and defers to the form overload.
        openUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void openUserDetail(UserForm userForm) {
        if (isAuditVersion()) {
            startActivity(UserDetailActivityCMMAuth.class, userForm);
        } else {
            startActivity(UserDetailActivityCMM.class, userForm);
        }
    }

    @Override
    public void openMySetting() {
        startActivity(MySettingActivityCMM.class);
    }

    @Override
    public void openAccountSetting() {
        startActivity(AccountSettingActivity.class);
    }

    @Override
    public void openAboutMe() {
        startActivity(AboutMeActivityCMM.class);
    }

    @Override
    public void openFeeSetting() {
        startActivity(FeeSettingActivityCMM.class);
    }

    @Override
    public void openPrivacySetting() {
        startActivity(PrivacySettingActivityCMM.class);
    }

    @Override
    public void openBlackList() {
        startActivity(BlackListActivityCMM.class);
    }

    @Override
    public void openBindMobile() {
        startActivity(BindMobileActivityCMM.class);
    }

    @Override
    public void openMyAlbum() {
        startActivityForResult(MyAlbumActivityCMM.class, 27);
    }

    @Override
    public void openCommonWords() {
        // Opens the common words page for result with request code 28.
        startActivityForResult(CommondWordsActivityCMM.class, 28);
    }

    /**
     * 美颜设置
     */
    @Override
    public void openBeautySetting() {
        // The beauty settings are refused while a call is active.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }
        startActivity(BeautyOptionsSettingActivity.class);
    }

    /**
     * 速配页面
     */
    @Override
    public void openSpeedDating(String roomId) {
        // Speed dating is refused while a call is active; otherwise the room id is passed on.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }
        startActivity(SpeedDatingActivityCMM.class, roomId);
    }

    /**
     * 群聊页面
     */
    @Override
    public void openGroupChat(GroupChat group) {
        // The group goes through the shared temp data map under the key "groupChat" rather than as
        // a start argument.
        getTempData().put(
                "groupChat",
                group
        );
        startActivity(GroupChatActivityCMM.class);
    }

    /**
     * 群聊列表页面
     */
    @Override
    public void openGroupChatList() {
        startActivity(GroupChatListActivityCMM.class);
    }

    /**
     * 群详情成员页面
     */
    @Override
    public void openGroupMembers(GroupChat groupChat) {
        startActivity(GroupMembersActivityCMM.class,
                groupChat);
    }

    /**
     * 意见反馈页面
     */
    @Override
    public void openFeedback() {
        startActivity(FeedBackActivityCMM.class);
    }

    @Override
    public void openReport(int userId) {
        // Builds a form for the user id with its from field set to "report_user", then uses the
        // form overload.
        UserForm mUserForm = new UserForm();
        mUserForm.setUserid(userId);
        mUserForm.setFrom("report_user");
        openReport(mUserForm);
    }

    @Override
    public void openReport(UserForm form) {
        startActivity(ReportActivityCMM.class, form);
    }

    @Override
    public void openGuard() {
        startActivity(GuardActivityCMM.class);
    }


    @Override
    public void showShareDialog(final String shareType) {
        // Runs on the main executor and reads the current activity when the task runs. "poster"
        // and "link" each open their own share dialog; any other type shows nothing.
        ThreadPoolManager.getInstance()
                .getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                        if (!Util.isActivityUseable(currentActivity)) {
                            return;
                        }
                        if (TextUtils.equals(shareType, "poster")) {
                            new PosterShareDialog(currentActivity, shareType).show();
                        }
                        if (TextUtils.equals(shareType, "link")) {
                            new LinkShareDialog(currentActivity, shareType).show();
                        }
                    }
                });
    }

    @Override
    public void showShareParamDialog(final ShareParam shareParam) {
        // Same deferred pattern as showShareDialog, but the ShareParam is passed straight to
        // ShareDialog.
        ThreadPoolManager.getInstance().getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                        if (!Util.isActivityUseable(currentActivity)) {
                            return;
                        }
                        new ShareDialog(currentActivity, shareParam).show();
                    }
                });
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo ballDialogInfo) {
        AppCompatActivity at = RuntimeData.getInstance().getCurrentActivity();
        // Shown only when the info is non-null and the current activity is a SimpleCoreActivity;
        // otherwise the request is dropped. A new dialog replaces the held reference without
        // dismissing one already showing.
        if (null != ballDialogInfo) {
            boolean isCoreActivity = (at instanceof SimpleCoreActivity);
            if (isCoreActivity) {
                throwBallDialog = new ThrowBallDialog(at, ballDialogInfo);
                throwBallDialog.show();
            }
        }
    }

    @Override
    public void openP2pVideo() {
        startActivity(P2pVideoActivityCMM.class);
    }

    @Override
    public void openUserTransition() {
        startActivity(UserTransitionActivityCMM.class);
    }

    @Override
    public void openVideoGoddess() {
        startActivity(VideoGoddessActivityCMM.class);
    }

    @Override
    public void openSayHello() {
        startActivity(SayHelloActivityCMM.class);
    }

    @Override
    public void openPermissionSetting() {
        startActivity(PermissionSettingActivityCMM.class);
    }

    @Override
    public void handleInterAction(InterAction interAction) {

    }

    @Override
    public void openGoddessSetting() {
        startActivity(GoddessSettingActivityCMM.class);
    }

    @Override
    public void openAnchorEvaluate(String targetId) {
        startActivity(AnchorEvaluateActivityCMM.class, targetId);
    }

    @Override
    public void openCreateVoiceRoom(final String roomId) {
        // Asks the voice room API to prepare the room, then vets the reply through checkResult on
        // a throwaway BasePresenter2 whose view is null.
        AppServiceFacade.getVoiceRoomApi()
                .prepareRoom(roomId, new RequestDataCallback<VoiceRoomPrepare>() {
                    @Override
                    public void dataCallback(VoiceRoomPrepare obj) {
                        _checkPrepareCreate(obj);
                    }

                    public void _checkPrepareCreate(VoiceRoomPrepare room) {
                        BasePresenter2 basePresenter2 = new BasePresenter2() {
                            @Override
                            public BaseView getView() {
                                return null;
                            }
                        };
                        // After checkResult passes, a successful reply gets the requested room id
                        // stamped on it and opens the create-room page; an unsuccessful reply is
                        // toasted with its error reason. If checkResult does not pass, nothing
                        // more happens here.
                        if (basePresenter2.checkResult(room, false)) {
                            if (room.isSuccess()) {
                                room.setId(roomId);
                                startActivity(CreateVoiveRoomActivityCMM.class, room);
                            } else {
                                showToast(room.getError_reason());
                            }
                        }
                    }
                });
    }


    @Override
    public void openTeenagersStatus() {
        startActivity(TeenagersStatusActivityCMM.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        startActivity(TeenagersPasswordActivityCMM.class, form);
    }

    @Override
    public void openTeenagers() {
        startActivity(TeenagersActivityCMM.class, true);
    }

    @Override
    public void showFamilyDialog(final Family family) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Returns early when no usable activity is in front; the family dialog is shown without
        // keeping a reference.
        if (currentActivity == null || !Util.isActivityUseable(currentActivity)) {
            return;
        }
        FamilyDialog familyDialog = new FamilyDialog(currentActivity, family);
        familyDialog.show();
    }

    @Override
    public void openMedal(UserForm userForm) {
        startActivity(MedalActivity.class, userForm);
    }

    @Override
    public void openFamilyManagement(Family family) {
        startActivity(FamilyManagementActivityCMM.class, family);
    }

    @Override
    public void openSelectFriendList(ShareParam mShareParam) {
        startActivity(SelectFriendListActivityCMM.class, mShareParam);
    }

    @Override
    public void openFamilyDetail(String familyId) {
        startActivity(FamilyDetailActivityCMM.class, familyId);
    }

    @Override
    public void openFamilyApply(String familyid) {
        startActivity(FamilyApplyActivityCMM.class, familyid);
    }

    @Override
    public void openFamilyUpdate(Family family, int requestCode) {
        startActivity(FamilyUpdateActivityCMM.class, family, requestCode);
    }

    @Override
    public void openFamilyChat(int familyId, String redPacketId) {
        // Builds a Family carrying only the id and red packet id and routes it through
        // openFamilyChat(Family), which decides whether to load it first.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        openFamilyChat(family);
    }

    @Override
    public void openUserGuard(int userId) {
        // The user id is sent as a string.
        startActivity(UserGuardActivityCMM.class, userId + "");
    }

    @Override
    public void openNobleSetting() {
        startActivity(NobleSettingActivityCMM.class);
    }

    @Override
    public void openCoverVideo() {
        startActivity(CoverVideoActivityCMM.class);
    }

    @Override
    public void openNotificationSetting() {
        startActivity(NotificationSettingActivityCMM.class);
    }

    @Override
    public void openFamilyList(String familyId) {
        startActivity(FamilyListPageActivityCMM.class, familyId);
    }

    @Override
    public void openFamilyMembers(Family family) {
        startActivity(FamilyMembersActivityCMM.class, family);
    }

    @Override
    public void openCreateFamily() {
        startActivity(CreateFamilyActivityCMM.class);
    }

    /**
     * 动态详情页
     */
    @Override
    public void openDynamicDetail(String dynamicId) {
        // Both overloads check isDynamicEnabled(). The string overload wraps the id in a UserForm
        // with false and is checked again in the form overload.
        if (isDynamicEnabled()) {
            openDynamicDetail(new UserForm(dynamicId, false));
        }
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        if (isDynamicEnabled()) {
            startActivity(DynamicDetailActivityCMM.class, userForm);
        }
    }

    /**
     * Reached directly or through toCallLog.
     */
    public void openCallLog() {
        startActivity(CallLogActivity.class);
    }

    @Override
    public void openDeleteAccount() {
        startActivity(DeleteAccountActivity.class);
    }

    @Override
    public void openVoiceRoomRank(VoiceRoomBaseP baseP) {
        startActivity(VoiceRoomRankActivityDialog.class, baseP);
    }

    @Override
    public void openVoiceRoom(final int family) {
        // Gives up when CallDialogManager reports busy for the state list {3}. Otherwise
        // permissions are requested, and the room opens only when they are granted.
        if (CallDialogManager.getInstance().isBusy(new int[]{3})) {
            return;
        }
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int arg0) {
                // When the engine state is 3 and no voice room float window is showing, the float
                // listener is notified before the room opens.
                if (AgoraEngineManager.getInstance().getState() == 3) {
                    if (!VoiceRoomFloatManager.getInstance().isShowing()) {
                        VoiceRoomFloatManager.getInstance().notifyFloatListener();
                    }
                }
                // The int argument becomes the id of a fresh Family, which is passed to the voice
                // room activity.
                Family param = new Family();
                param.setId(family);
                AppNavigator.this.startActivity(KiwiVoiceRoomActivity.class, param);
            }

            @Override
            public void onPermissionsDenied(int arg0, List<DeniedPermission> list) {
                // Both denial paths only log; the voice room is not opened and the user gets no
                // message from here.
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int arg0) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    @Override
    public void openLiveRoom(LiveRoomP liveRoomP) {

    }

    @Override
    public void toCallLog() {
        openCallLog();
    }

    @Override
    public void openVoiceRoomFinish(String mtype) {
        startActivity(KiwiVoiceRoomFinishActivity.class, mtype);
    }

    @Override
    public void openQuickReply(String kiwiPrivateChatId) {
        // The private chat id is passed with value 31.
        startActivity(QuickReplyActivity.class, kiwiPrivateChatId, 31);
    }

    @Override
    public void openFamilyBlack(String familyId) {
        startActivity(FamilyBlackActivityCMM.class, familyId);
    }

    @Override
    public void openFamilyJoinCondition(Family family) {
        startActivity(FamilyJoinConditionActivityCMM.class, family);
    }


    @Override
    public void openFamilyChat(final Family family) {
        // When the chat presenter's current family id already matches, the page opens straight
        // away with the given object and no network load.
        if (ChatPresenter.currentFamilyId == family.getId()) {
            startActivity(FamilyChatActivityCMM.class, family);
            return;
        }
        // Otherwise the family is loaded by id and red packet id, and the reply decides the
        // outcome in handleFamily.
        AppServiceFacade.getFamilyApi()
                .loadFamily(String.valueOf(family.getId()),
                        family.getRedPacketId(),
                        new RequestDataCallback<Family>() {

                            @Override
                            public void dataCallback(Family obj) {
                                handleFamily(obj);
                            }

                            private void handleFamily(Family mFamily) {
                                // A null reply shows a failure toast. No error opens the chat with
                                // the loaded family. A general error toasts the reason and, unless
                                // status is 1, clears the matching chat list entry and posts event
                                // 24. Any other error refreshes the family view and toasts the
                                // reason.
                                if (mFamily == null) {
                                    showToast("进入家族失败");
                                } else if (mFamily.isErrorNone()) {
                                    // Both branches open the same page; the only difference is
                                    // that the voice room float is dismissed first when the user
                                    // is inside this family's voice room.
                                    if (mFamily.getVoice_room() != null && mFamily.getId() > 0 && mFamily.getVoice_room().isInsideVoiceRoom()) {
                                        VoiceRoomFloatManager.getInstance().dismiss();
                                        startActivity(FamilyChatActivityCMM.class, mFamily);
                                    } else {
                                        startActivity(FamilyChatActivityCMM.class, mFamily);
                                    }
                                } else if (mFamily.isGeneralError()) {
                                    showToast(mFamily.getError_reason());
                                    if (mFamily.getStatus() == 1) {
                                        return;
                                    }
                                    // The tourist entry is checked before the member entry, and
                                    // each is deleted by its fixed user id, 4 or 3. If neither
                                    // conversation belongs to this family, nothing is deleted but
                                    // event 24 is still posted.
                                    if (isFamilyTouristChat(family.getId())) {
                                        ChatListDM.deleteByUserId(4);
                                    } else if (isFamilyChat(family.getId())) {
                                        ChatListDM.deleteByUserId(3);
                                    }
                                    EventBus.getDefault().post(24);
                                } else {
                                    // mRefreshView comes from the base navigator; this branch
                                    // updates it with the loaded family and false before toasting.
                                    mRefreshView.refreshFamily(mFamily, false);
                                    showToast(mFamily.getError_reason());
                                }
                            }
                        });
    }


    private boolean isFamilyTouristChat(int familyId) {
        ChatListDM chatListDM = ChatListDM.getFamilyTourist();
        // True only when a tourist chat list entry exists and its ext info names this family id.
        return chatListDM != null && chatListDM.getExtInfo().getFamily_id() == familyId;
    }

    private boolean isFamilyChat(int familyId) {
        ChatListDM chatListDM = ChatListDM.getFamilyChatList();
        // True only when a family chat list entry exists and its ext info names this family id.
        return chatListDM != null && chatListDM.getExtInfo().getFamily_id() == familyId;
    }


}
