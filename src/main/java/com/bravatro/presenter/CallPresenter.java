/*
 * Sends an accept or reject answer for a call through the wallet API and maps the server's
 * AgoraDialog reply onto one of four CallView outcomes.
 */
package com.bravatro.presenter;

import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.iview.CallView;

/**
 * Sends the answer to a call offer and tells the view how the server took it.
 */
public class CallPresenter extends BasePresenter2 {
    private CallView view;

    public CallPresenter(CallView view) {
        this.view = view;
    }

    /** action: accept or reject. */
    public void sendAction(String callId, final String action) {
        AppServiceFacade.getWalletApi().loadAgoraDialogFor(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                // A null reply or a non-zero error sends the view back to idle; a reason is
                // toasted only when a reply exists.
                if (dialog == null || dialog.getError() != 0) {
                    if (dialog != null) {
                        view.showToast(dialog.getError_reason());
                    }
                    view.onIdle();
                } else if (!"accept".equals(action)) {
                    view.onCancel();
                } else if ("reverse".equals(dialog.getAction())) {
                    view.onReverseCall(dialog);
                } else {
                    view.onAccept(dialog);
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
