/*
 * Shows one call in a non-cancelable dialog and drives it from offer to hang-up. update() fills in
 * the other party's name, avatar and status text. Once the call is answered and has a channel
 * number, it joins the voice channel through AgoraEngineManager, with this dialog as the event
 * handler. Button clicks become accept, reject, cancel or close requests through reply(); a
 * successful accept supplies token and channel, then re-enters update(). Engine events set
 * connected and refresh the status text. dismiss() leaves the channel, clears the static slots and
 * reports the closed call to CallDialogManager.
 */
package com.app.calldialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.calldialog.CallDialogManager;
import com.app.controller.AppServiceFacade;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.xagora.AgoraChannelConfig;
import com.app.xagora.AgoraEventHandler;
import com.app.xagora.AgoraVolumeData;
import com.app.xagoravideo.AgoraEngineManager;
import com.voicechat.app.R;

/**
 * The call screen: offer (answer or refuse), waiting for the other side, and the call itself in
 * the voice channel. instance and current are the dialog on screen.
 */
public class CallDialogHost extends Dialog implements View.OnClickListener, AgoraEventHandler {
    /**
     * Both fields point at the last dialog shown. show() sets them together, and dismiss() clears
     * them together, but only while the closing dialog is still instance.
     */
    public static CallDialogHost instance;
    public static CallDialogHost current;
    private AgoraDialog call;
    /**
     * answered picks the hang-up action and hides the accept button. connected is set only by
     * engine status 2, and it decides whether engine status 4 closes the dialog.
     */
    private boolean answered, connected;

    public CallDialogHost(Context context, AgoraDialog call, boolean answered) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_call_host);
        // The back key cannot close the dialog, so it ends only through hangUp, rejectCall,
        // onEnded or an engine event.
        setCancelable(false);
        findViewById(R.id.tv_call_accept).setOnClickListener(this);
        findViewById(R.id.tv_call_hangup).setOnClickListener(this);
        // The constructor takes the same path as later state changes, so a dialog built with
        // answered true joins its channel at once if the call already has a channel number.
        update(call, answered);
    }

    @Override
    public void show() {
        super.show();
        // The static slots are set only after super.show(), so a dialog that was built but never
        // shown never becomes instance.
        instance = current = this;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Shows the call as it is now; an answered call joins its channel. */
    public void update(AgoraDialog call, boolean answered) {
        this.call = call;
        this.answered = answered;
        // The other party is the receiver when this side placed the call, otherwise the sender;
        // with no such user, the name and avatar views are left unchanged.
        User other = call.isICall() ? call.getReceiver() : call.getSender();
        if (other != null) {
            ((TextView) findViewById(R.id.tv_call_name)).setText(other.getNickname());
            new ImageLoader(-1).displayImage(other.getAvatar_url(), (ImageView) findViewById(R.id.iv_call_avatar));
        }
        // Answered wins over direction: answered=false on an incoming audio call gives the voice
        // invitation text, while answered=true gives the connecting text whoever called.
        String status = answered ? "通话连接中…" : call.isICall() ? "等待对方接听…" : (call.isAudio() ? "邀请你语音通话" : "邀请你视频通话");
        ((TextView) findViewById(R.id.tv_call_status)).setText(status);
        // Accept is shown only for an unanswered incoming call: answered=false with
        // isICall()=false gives VISIBLE, and every other pair gives GONE.
        findViewById(R.id.tv_call_accept).setVisibility(answered || call.isICall() ? View.GONE : View.VISIBLE);
        // An answered call without a channel number only changes the text; reply() fills in the
        // number before it calls update with true.
        if (answered && !TextUtils.isEmpty(call.getChannel_no())) {
            joinChannel();
        }
    }

    private void joinChannel() {
        AgoraEngineManager engine = AgoraEngineManager.getInstance();
        // The engine is initialised on every join with this dialog as handler, so its events reach
        // onAgoraEvent.
        engine.initialize(RuntimeData.getInstance().getAppConfig().agoraId, 3, 1, this);
        AgoraChannelConfig config = new AgoraChannelConfig();
        config.channelName = call.getChannel_no();
        config.token = call.getToken();
        // The stored user id must be numeric text; otherwise parseInt throws NumberFormatException
        // and the join never happens.
        config.uid = Integer.parseInt(RuntimeData.getInstance().getUserId());
        config.channelProfile = 1;
        config.mediaType = call.isAudio() ? "audio" : "video";
        config.publishAudio = true;
        engine.joinChannel(config);
        engine.prepareChannel(config);
    }

    @Override
    public void onClick(View v) {
        // Only the accept and hang-up views carry this listener, so every id other than accept is
        // handled as a hang-up.
        if (v.getId() == R.id.tv_call_accept) {
            reply("accept");
        } else {
            hangUp();
        }
    }

    /**
     * Sends action for the held call's id. The answer is dropped when it is null or the dialog is
     * no longer showing. A nonzero error shows its reason as a toast; success changes state only
     * for accept, where the returned token and channel are copied into call before update(call,
     * true).
     */
    private void reply(final String action) {
        AppServiceFacade.getWalletApi().loadAgoraDialogFor(call.getId(), action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog d) {
                if (d == null || !isShowing()) {
                    return;
                }
                if (d.getError() != 0) {
                    AppServiceFacade.getFacade().showToast(d.getError_reason());
                } else if ("accept".equals(action)) {
                    call.setToken(d.getToken());
                    call.setChannel_no(d.getChannel_no());
                    update(call, true);
                }
            }
        });
    }

    /** Ends the call from this side: refuses an offer, cancels a waiting call or closes a call. */
    public void hangUp() {
        // Picks the action by state: answered gives close, an unanswered own call gives cancel,
        // and an unanswered incoming call gives reject. dismiss() runs right away, so the answer
        // to this request meets the isShowing check and is dropped.
        reply(answered ? "close" : call.isICall() ? "cancel" : "reject");
        dismiss();
    }

    /** The call was refused earlier on another view: only this dialog closes. */
    public void rejectCall(String callId) {
        // Closes only when the id matches the held call, so a refusal of some other call leaves
        // this one open; no request is sent from here.
        if (call != null && TextUtils.equals(call.getId(), callId)) {
            dismiss();
        }
    }

    /** The other side ended the call. */
    public void onEnded(AgoraDialog d) {
        // Uses the same id check as rejectCall; d must not be null, since its id is read.
        if (call != null && TextUtils.equals(call.getId(), d.getId())) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The channel is left when this dialog got connected or when the engine's getMode()
        // returns 3; otherwise the engine is not touched.
        if (connected || AgoraEngineManager.getInstance().getMode() == 3) {
            AgoraEngineManager.getInstance().leaveChannel();
        }
        connected = false;
        // A dialog shown later owns the static slots, so closing an older one leaves them alone.
        if (instance == this) {
            instance = current = null;
        }
        // The manager hears about every dismiss, whatever ended the call, and receives the call
        // this dialog held.
        CallDialogManager.getInstance().onDialogClosed(call);
        super.dismiss();
    }

    @Override
    public void onAgoraEvent(int status, int uid, String reason) {
        // Status 2 marks the call connected; the text change is posted so that it runs on the
        // thread that owns the view.
        if (status == 2) {
            connected = true;
            ((TextView) findViewById(R.id.tv_call_status)).post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv_call_status)).setText("通话中");
                }
            });
        } else if (status == 4 && connected) {
            // Status 4 closes the dialog only after a status 2 has been seen; before that it is
            // ignored.
            findViewById(R.id.tv_call_status).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAudioVolume(int status, int uid, String reason, AgoraVolumeData data) {
    }
}
