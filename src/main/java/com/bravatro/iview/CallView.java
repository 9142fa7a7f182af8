/*
 * Default no-op callbacks let each view override only the call events it needs. Both dialog
 * requests go to CallDialogManager.onCallEvent.
 */
package com.bravatro.iview;

import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.view.BaseView;

/**
 * A view that answers a call offer (the call banner, the voice room). The answer that opens the
 * call goes to the screen the call manager reports to.
 */
public interface CallView extends BaseView {

    default void onIdle() {
    }

    /** The answer was sent: the offer is no longer pending. */
    default void onAccept() {
    }

    default void onAccept(AgoraDialog info) {
    }

    default void onCancel() {
    }

    default void onReverseCall(AgoraDialog info) {
    }

    default void showCallDialog(AgoraDialog dialog) {
        CallDialogManager.getInstance().onCallEvent(dialog);
    }

    default void showInviteDialog(AgoraDialog dialog) {
        CallDialogManager.getInstance().onCallEvent(dialog);
    }

    /**
     * An error is treated as a return to idle unless a view overrides this or onIdle.
     */
    default void showError() {
        onIdle();
    }
}
