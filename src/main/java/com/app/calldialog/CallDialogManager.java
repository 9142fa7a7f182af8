/*
 * Routes call events to whichever screen has claimed them, and otherwise shows the call dialog,
 * while tracking the one current call in agoraDialog. Events from the bus and from direct calls
 * all pass through onCallEvent. End events close the current call, answers move it forward, and
 * anything else becomes the new current call and is offered to the listeners in priority order.
 * showDialog and startCall open or update CallDialogHost on the UI thread, and the state methods
 * read agoraDialog and the dialog's connection.
 */
package com.app.calldialog;

import android.app.Activity;
import android.text.TextUtils;

import com.app.calldialog.dialog.CallDialogHost;
import com.app.calldialog.listener.CallParams;
import com.app.controller.AppServiceFacade;
import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.xagoravideo.AgoraEngineManager;

import java.util.List;

/**
 * Keeps the one call of the app: call offers and state changes arrive as "dialog" events (MessageP) and
 * go to the screen that listens (a voice room shows a banner), else the call dialog opens.
 */
public class CallDialogManager implements EventListener {
    /**
     * Created once; the first getInstance also subscribes it to the "dialog" event on the bus.
     */
    private static CallDialogManager instance;
    /**
     * The current call. It is null when there is none, and is cleared after its end event or when
     * its dialog closes.
     */
    private AgoraDialog agoraDialog;
    private CallParams callParams;
    private DialogCallback dialogCallback;
    private CallDialogListener listener;
    private IncomingCallListener incomingCallListener;

    public interface DialogCallback {
        void onAgoraDialog(AgoraDialog dialog);
    }

    public interface CallDialogListener {
        void onCallDialog(AgoraDialog dialog);
    }

    public interface IncomingCallListener {
        void onIncomingCall(AgoraDialog dialog);
    }

    public static synchronized CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
            // Registration happens inside the synchronized creation, so the instance subscribes
            // only once.
            ControllerHub.getEventBus().register(CallDialogManager.class, "dialog", true, instance);
        }
        return instance;
    }

    @Override
    public void onData(String event, List data) {
        // Every item must be an AgoraDialog; any other type throws ClassCastException at the cast.
        for (Object o : data) {
            onCallEvent((AgoraDialog) o);
        }
    }

    private static boolean isEnded(AgoraDialog d) {
        return d.isReject() || d.isCancel() || d.isClose() || d.isTimeout();
    }

    private boolean isCurrent(AgoraDialog d) {
        // Calls are matched by id, so a new event object for the same call still counts as the
        // current call.
        return agoraDialog != null && TextUtils.equals(agoraDialog.getId(), d.getId());
    }

    /** A call offer, an answer or an end of the call. */
    public synchronized void onCallEvent(AgoraDialog d) {
        if (d == null) {
            return;
        }
        if (isEnded(d)) {
            // An end event for another call, or one arriving with no call, is ignored, so a late
            // end of an old call cannot close the current one.
            if (!isCurrent(d)) {
                return;
            }
            // Stored first so the dialog and callParams see the final state; it is cleared once
            // they have been told.
            agoraDialog = d;
            if (CallDialogHost.current != null) {
                CallDialogHost.current.onEnded(d);
            }
            if (callParams != null) {
                callParams.onCallStateChanged(d);
                callParams.onCallCancelled();
            }
            agoraDialog = null;
            return;
        }
        boolean answer = TextUtils.equals("accept", d.getAction()) || TextUtils.equals("reverse", d.getAction());
        // An answer for a call that is not current falls through and is handled as a new call.
        if (answer && isCurrent(d)) {
            // A listening screen with no dialog showing handles the answer itself; otherwise the
            // dialog is shown or updated as answered.
            if (callParams != null && !isDialogShowing()) {
                if (TextUtils.equals("reverse", d.getAction())) {
                    callParams.onCallReplied(d);
                } else {
                    callParams.onCallAccepted(d);
                }
            } else {
                showDialog(d, true);
            }
            return;
        }
        agoraDialog = d;
        // An incoming-call listener takes every new call on its own, and nothing else is told.
        if (incomingCallListener != null) {
            incomingCallListener.onIncomingCall(d);
            return;
        }
        boolean handled = false;
        // Priority: dialogCallback takes events that are not calls, listener always hears,
        // callParams hears only if the event is still unhandled, and the dialog opens only when
        // nothing handled it and no listener is set. For example, a call event with only
        // dialogCallback set skips dialogCallback and opens the dialog.
        if (dialogCallback != null && !d.isCall()) {
            dialogCallback.onAgoraDialog(d);
            handled = true;
        }
        if (listener != null) {
            listener.onCallDialog(d);
        }
        if (!handled && callParams != null) {
            callParams.onCallStateChanged(d);
            handled = true;
        }
        if (!handled && listener == null) {
            showDialog(d);
        }
    }

    public void setCallListener(CallParams params) {
        callParams = params;
    }

    public void setCallParams(CallParams params) {
        callParams = params;
    }

    public void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }

    public void setListener(CallDialogListener listener) {
        this.listener = listener;
    }

    public void setIncomingCallListener(IncomingCallListener listener) {
        incomingCallListener = listener;
    }

    public void showDialog(AgoraDialog dialog) {
        showDialog(dialog, TextUtils.equals("accept", dialog.getAction()));
    }

    /** Opens the call dialog; answered means the call goes straight into the channel. */
    public synchronized void showDialog(final AgoraDialog dialog, final boolean answered) {
        if (dialog == null) {
            return;
        }
        // Recorded even when there is no activity, so isCalling still reports the call and refresh
        // can show it later.
        agoraDialog = dialog;
        final Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The dialog is touched only on the UI thread, whatever thread the event arrived on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already showing is updated in place, so a second event never stacks a
                // second dialog.
                if (CallDialogHost.current != null && CallDialogHost.current.isShowing()) {
                    CallDialogHost.current.update(dialog, answered);
                } else {
                    new CallDialogHost(activity, dialog, answered).show();
                }
            }
        });
    }

    public void showCallDialog(AgoraDialog dialog, boolean answered) {
        showDialog(dialog, answered);
    }

    public void showCall(AgoraDialog dialog) {
        showDialog(dialog);
    }

    public void showCall(AgoraDialog dialog, boolean answered) {
        showDialog(dialog, answered);
    }

    public void startCall(AgoraDialog dialog) {
        showDialog(dialog);
    }

    /** Places a call to the user: the server opens the call and the dialog waits for the answer. */
    public void startCall(User user, String voiceRoomId, String screen) {
        // No new call is placed while another is offered or in progress.
        if (user == null || isCalling()) {
            return;
        }
        AgoraDialog offer = new AgoraDialog();
        offer.setReceiver(user);
        AppServiceFacade.getWalletApi().createAgoraDialog(offer, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog d) {
                if (d == null) {
                    return;
                }
                // A nonzero error means the server refused the call: its reason is shown as a
                // toast and no dialog opens.
                if (d.getError() != 0) {
                    AppServiceFacade.getFacade().showToast(d.getError_reason());
                    return;
                }
                showDialog(d, false);
            }
        });
    }

    public AgoraDialog getAgoraDialog() {
        return agoraDialog;
    }

    public boolean isDialogShowing() {
        return CallDialogHost.current != null && CallDialogHost.current.isShowing();
    }

    /** A call is offered or going on. */
    public boolean isCalling() {
        // The end check also covers a dialog that showDialog stored when it was already in an end
        // state.
        return agoraDialog != null && !isEnded(agoraDialog);
    }

    public boolean isCallActive() {
        return isCalling();
    }

    /** The call holds the voice channel. */
    public boolean isInCall() {
        return CallDialogHost.current != null && CallDialogHost.current.isConnected();
    }

    /** With ringing true an offered call counts too; else only a call in the channel. */
    public boolean isCallBusy(boolean ringing) {
        // For a call that is offered but not yet connected, isCallBusy(true) is true and
        // isCallBusy(false) is false.
        return ringing ? isCalling() || isInCall() : isInCall();
    }

    /** Busy while there is a call and the engine is in one of the states. */
    public boolean isBusy(int[] states) {
        if (!isCallBusy(true)) {
            return false;
        }
        // For example, with states {2, 3}, an engine state of 3 and a call present, the result is
        // true. With no call, it returns false without reading the engine.
        int state = AgoraEngineManager.getInstance().getState();
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /** Shows the call dialog again when a call is going on and another screen covered it. */
    public void refresh() {
        if (isCalling() && !isDialogShowing()) {
            showDialog(agoraDialog);
        }
    }

    /** Called by the dialog when it closes. */
    public synchronized void onDialogClosed(AgoraDialog dialog) {
        // Only the dialog of the current call clears it, so a stale dialog that closes after a new
        // call arrived leaves the new call in place.
        if (dialog != null && isCurrent(dialog)) {
            agoraDialog = null;
        }
    }
}
