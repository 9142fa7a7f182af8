/*
 * Requests a payment order for the first-recharge product and hands the result to the
 * RechargeView. release detaches the view so that a reply arriving later is ignored.
 */
package com.bravatro.presenter;

import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.iview.RechargeView;

/**
 * Orders the first-recharge product through the chosen payment channel.
 */
public class FirstRechargePresenter extends BasePresenter2 {
    private RechargeView view;

    public FirstRechargePresenter(RechargeView view) {
        this.view = view;
    }

    /**
     * All three arguments go through String.valueOf, so a null argument is sent as the text
     * "null".
     */
    public void payments(Object channelId, Object productId, Object fee) {
        AppServiceFacade.getServerApi().fetchPaymentsByThree(String.valueOf(channelId), String.valueOf(productId),
                String.valueOf(fee), new RequestDataCallback<PaymentsP>() {
                    @Override
                    public void dataCallback(PaymentsP p) {
                        // After release, the reply is dropped without touching any view, including
                        // the progress indicator.
                        if (view == null) {
                            return;
                        }
                        // The progress indicator is hidden for every reply before it is checked.
                        view.hideProgress();
                        // The result is inspected only when checkCallbackData(p, true) accepts it.
                        // A reply with no error reaches onPayments; any other reply toasts its
                        // reason.
                        if (checkCallbackData(p, true)) {
                            if (p.isErrorNone()) {
                                view.onPayments(p);
                            } else {
                                view.showToast(p.getError_reason());
                            }
                        }
                    }
                });
    }

    /** The dialog closed: answers that come later are dropped. */
    public void release() {
        view = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
