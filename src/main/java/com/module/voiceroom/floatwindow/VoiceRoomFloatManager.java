/*
 * Keeps the process-wide state of a voice room that lives on outside its screen: a floating window
 * showing a seated user's avatar, the room presenter behind it, and the room activity. getInstance
 * creates one shared instance lazily. The room presenter must be set before showFloatWindow, which
 * builds the window either at once or from FloatActivity's callback. Tapping the window reopens
 * the room or brings the app to the front. The close button, dismiss, an incoming call, or
 * accepting a call from the top tip view removes the window and exits the room, which releases the
 * presenter.
 */
package com.module.voiceroom.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.listener.CallParams;
import com.app.controller.AppServiceFacade;
import com.app.executor.ThreadPoolManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.module.voiceroom.FamilyVoiceRoomPresenter;
import com.module.voiceroom.R;
import com.yhao.floatwindow.FloatActivity;
import com.yhao.floatwindow.bA10;
import com.yhao.floatwindow.bX11;
import com.yhao.floatwindow.nO4;
import com.bravatro.kiwi.view.VideoTopDialogView;
import com.bravatro.iview.CallView;

/**
 * 通过此管理器显示语音房悬浮窗
 */
public class VoiceRoomFloatManager {

    /**
     * Tip view for a call seen in listenForCalls. It is kept so a later reject, cancel, close or
     * timeout state can hide it.
     */
    private VideoTopDialogView videoTopView;

    private static VoiceRoomFloatManager instance;

    public interface FloatStateListener {
        void onStateChanged();
    }

    private FloatStateListener floatListener;
    /**
     * floatShowing is true from createFloatWindow until removeFloatWindow. roomActive is set when
     * the window is built and cleared by releaseRoom, and dismiss and isShowing both read it.
     */
    public boolean floatShowing = false;
    public boolean roomActive = false;
    /**
     * isShowing counts this activity, and dismiss finishes it when no window room is active.
     */
    private BaseActivity hostActivity = null; // 语音房间对应的Activity
    private FamilyVoiceRoomPresenter voiceRoomPresenter;
    private ImageLoader imageLoader;

    private VoiceRoomFloatManager() {
        imageLoader = new ImageLoader(-1);
    }

    public static VoiceRoomFloatManager getInstance() {
        if (instance == null) {
            instance = new VoiceRoomFloatManager();
        }
        return instance;
    }

    public void setVoiceRoomPresenter(FamilyVoiceRoomPresenter voiceRoomPresenter) {
        this.voiceRoomPresenter = voiceRoomPresenter;
    }

    /**
     * 创建一个语音房间悬浮窗
     */
    public void showFloatWindow() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        // If bX11.nW0(context) returns true the window is built now. Otherwise FloatActivity.nW0
        // receives a callback: its first method builds the window, and its second removes any
        // window and drops the presenter.
        if (bX11.nW0(context)) {
            createFloatWindow();
        } else {
            FloatActivity.nW0(context, new bA10() {
                @Override
                public void nW0() {
                    MLog.d("voice_float","请求悬浮窗权限成功");
                    createFloatWindow();
                }
                @Override
                public void kB1() {
                    MLog.d("voice_float","请求悬浮窗权限失败");
                    removeFloatWindow();
                    // With the presenter gone, a later releaseRoom only clears roomActive and
                    // returns.
                    voiceRoomPresenter = null;
                }
            });
        }

    }

    /**
     * 关闭悬浮窗
     */
    public void removeFloatWindow() {
        // The tag must match the one given to the builder in createFloatWindow.
        nO4.kB1("floatwindow_voice_room");
        floatShowing = false;
    }

    /**
     * 构建浮窗
     */
    private void createFloatWindow() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        int layoutId = R.layout.layout_float_voice_room;
        View windowView = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView avatar = windowView.findViewById(R.id.iv_window_avatar);
        ImageView close = windowView.findViewById(R.id.iv_window_close);
        // The avatar comes from the user that fillSeatUsers returns, so voiceRoomPresenter must be
        // set before this runs.
        imageLoader.displayImage(voiceRoomPresenter.fillSeatUsers().getAvatar_url(), avatar);
        //设置view的点击事件
        windowView.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        floatShowing = true;
        roomActive = true;

        // Every size and position here is converted from dp to pixels with Util.dip2px. Two of
        // them are measured back from the screen's pixel width and height, and the string tag
        // names this window for nO4.kB1.
        nO4.nW0(context)
                .nW0(windowView)
                .nW0(Util.dip2px(60))
                .kB1(Util.dip2px(70))
                .cE2(DisplayHelper.getWidthPixels() - Util.dip2px(77))
                .Yi3(DisplayHelper.getHeightPixels() - Util.dip2px(190))
                .nW0(3, 15, 15)
                .nW0(500L, new BounceInterpolator())
                .nW0(true)
                //悬浮窗的标记，用来区分浮窗
                .nW0("floatwindow_voice_room")
                .nW0();
        // Stored under "voice_room_presenter"; releaseRoom sets this same key to null.
        voiceRoomPresenter.getAppController().setTempData("voice_room_presenter", voiceRoomPresenter);
        voiceRoomPresenter.refreshView();
    }

    public void releaseRoom() {
        // roomActive is cleared before the null check, so the room stops counting as active even
        // when no presenter is held.
        roomActive = false;
        if (voiceRoomPresenter == null || voiceRoomPresenter.getFamilyVoiceRoom() == null) {
            return;
        }
        // The room id is read and the room exited before onDestroy, and only then is the presenter
        // dropped.
        voiceRoomPresenter.exitRoom(voiceRoomPresenter.getFamilyVoiceRoom().getId());
        voiceRoomPresenter.onDestroy();
        voiceRoomPresenter = null;
        AppServiceFacade.getAppController().setTempData("voice_room_presenter", (Object) null);
    }

    public void registerCallListener() {
        CallDialogManager.getInstance().setIncomingCallListener(callListener);

    }

    private CallDialogManager.IncomingCallListener callListener = new CallDialogManager.IncomingCallListener() {
        @Override
        public void onIncomingCall(AgoraDialog dialog) {
            // An incoming call always tears the window and room down first.
            VoiceRoomFloatManager.getInstance().removeFloatWindow();
            VoiceRoomFloatManager.getInstance().releaseRoom();
            if (dialog != null) {
                // The call dialog opens 300 ms after the teardown. The listener is cleared first,
                // so later calls skip this path until registerCallListener runs again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            CallDialogManager.getInstance().setIncomingCallListener((CallDialogManager.IncomingCallListener) null);
                            CallDialogManager.getInstance().showDialog( dialog,true);
                        }
                    }
                }, 300);

            }
        }
    };

    public boolean isShowing() {
        // True while a window room is active or a room activity is set.
        return roomActive || hostActivity != null;
    }

    public void setActivity(BaseActivity activity) {
        hostActivity = activity;
    }

    public void dismiss() {
        // A window room is exited; otherwise the room activity is finished and forgotten.
        if (roomActive) {
            removeFloatWindow();
            releaseRoom();
        } else if (hostActivity != null) {
            hostActivity.finish();
            hostActivity = null;
        }
    }

    public void notifyFloatListener() {
        if (floatListener != null) {
            floatListener.onStateChanged();
        }
    }

    public void setFloatListener(FloatStateListener listener) {
        floatListener = listener;
    }


    public void listenForCalls() {
        if (voiceRoomPresenter != null) {
            voiceRoomPresenter.setVoiceRoomApi((CallView) null);
        }
        CallDialogManager.getInstance().setCallParams(new CallParams() {
            @Override
            public void onCallStateChanged(AgoraDialog dialog) {
                if (dialog == null) {
                    return;
                }
                // End states only hide the tip view, and only when hideIfSameDialog reports that
                // it shows this dialog. No new tip is created for them.
                if (dialog.isReject() || dialog.isCancel() || dialog.isClose() || dialog.isTimeout()) {
                    if (videoTopView != null) {
                        boolean needHide = videoTopView.hideIfSameDialog(dialog);
                        if (needHide) {
                            videoTopView.hide();
                        }
                    }
                    return;
                }

                // The other party is the receiver when this user placed the call, and the sender
                // otherwise.
                User otherUser = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();

                final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (otherUser != null && currentActivity != null) {

                    // The tip view is built and shown on the main executor, together with its
                    // callbacks.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            videoTopView = new VideoTopDialogView(currentActivity);

                            // The window click runs this callback before reopening the room, so
                            // opening the room hides any tip that is still showing.
                            VoiceRoomFloatManager.getInstance().setCallback(new VideoTipCallback() {
                                @Override
                                public void onFinish() {
                                    if (videoTopView != null && videoTopView.isShowing()) {
                                        videoTopView.hide(true);
                                    }
                                }
                            });

                            videoTopView.setCallBack(new VideoTopDialogView.DialogCallback() {
                                @Override
                                public void onDialogAccepted() {
                                    // Accepting the call removes the window and exits the voice
                                    // room.
                                    VoiceRoomFloatManager.this.removeFloatWindow();
                                    VoiceRoomFloatManager.this.releaseRoom();
                                }
                            });
                            videoTopView.attachTo(R.layout.layout_video_top_tip_ml, currentActivity);
                            videoTopView.setSence(3);
                            videoTopView.showIncoming(dialog);
                        }
                    });
                }
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close button exits the room outright, whatever the app's foreground state.
            if (v.getId() == R.id.iv_window_close) {
                removeFloatWindow();
                releaseRoom();
                return;
            }
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            Context appContext = RuntimeData.getInstance().getContext();
            if (appContext == null) {
                return;
            }
            MLog.d("voice_float","isRunningForeground:"+BaseUtil.isRunningForeground(appContext)+" activity:"+activity);
            // In the foreground the window is removed, the tip is closed and the room reopens by
            // family id. In the background the app is only brought to the top, and the window
            // stays.
            if (BaseUtil.isRunningForeground(appContext)) {
                removeFloatWindow();
                if (callback != null) {
                    callback.onFinish();
                }
                AppServiceFacade.getFacade().openVoiceRoom(voiceRoomPresenter.getFamilyId());
            } else {
                BaseUtil.setTopApp(appContext, true);
            }
        }
    };

    /**
     * Set from listenForCalls and run on a window tap before the room reopens.
     */
    public VideoTipCallback callback = null;

    public void setCallback(VideoTipCallback callback) {
        this.callback = callback;
    }

    public interface VideoTipCallback {
        public void onFinish();
    }
}
