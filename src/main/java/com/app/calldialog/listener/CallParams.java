/*
 * Gives a screen other than the call dialog four call events, each of which by default forwards to
 * a second hook, and those hooks do nothing by default. An implementer overrides either the event
 * or its hook. If both are overridden, the hook runs only when the event override calls it.
 */
package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The screen that is told how the current call goes while it shows something else (a voice room,
 * the family chat). Each state method hands on to the name the voice room screen implements.
 */
public interface CallParams {

    /** A call came in or changed state. */
    default void onCallStateChanged(AgoraDialog call) {
        showCallTip(call);
    }

    /** The call was accepted: the screen leaves what it shows and the call opens. */
    default void onCallAccepted(AgoraDialog call) {
        acceptCall(call);
    }

    /** The other side answered by calling back: roles are swapped and the call opens. */
    default void onCallReplied(AgoraDialog call) {
        onCallReverse(call);
    }

    default void onCallCancelled() {
        dismissCallTip();
    }

    default void showCallTip(AgoraDialog call) {
    }

    default void acceptCall(AgoraDialog call) {
    }

    default void onCallReverse(AgoraDialog call) {
    }

    default void dismissCallTip() {
    }
}
