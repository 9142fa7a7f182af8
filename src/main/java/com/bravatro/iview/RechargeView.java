/*
 * The contract for screens that start a recharge and receive the order the server created.
 */
package com.bravatro.iview;

import com.app.model.protocol.PaymentsP;
import com.app.view.BaseView;

public interface RechargeView extends BaseView {

    /** The order was made: pay it with the channel it names. */
    void onPayments(PaymentsP payment);
}
