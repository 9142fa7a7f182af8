/*
 * Pays an order synchronously through PaymentStandIn.pay with the channel "weixin". It turns the
 * boolean outcome into exactly one local broadcast on the application context that RuntimeData
 * holds.
 */
package com.app.wxpay;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;

import payment.PaymentStandIn;

/**
 * Pays an order through weixin and tells the screens the outcome as a local broadcast:
 * action.com.google.web.load when paid, action.pay.cancel otherwise.
 */
public class WxPayManager {
    private static WxPayManager instance;

    public static synchronized WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    public void pay(PaymentsP payment) {
        // Any false result, whatever its cause, is sent as the cancel action, so receivers cannot
        // tell a failed payment from a cancelled one.
        boolean paid = PaymentStandIn.pay("weixin", payment);
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext())
                .sendBroadcast(new Intent(paid ? "action.com.google.web.load" : "action.pay.cancel"));
    }
}
