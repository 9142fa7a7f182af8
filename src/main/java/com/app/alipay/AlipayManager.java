/*
 * Runs an order payment through PaymentStandIn.pay with the "alipay" channel, then announces the
 * outcome as a local broadcast: one action when paid and another otherwise.
 */
package com.app.alipay;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;

import payment.PaymentStandIn;

/**
 * Pays an order through alipay and tells the screens the outcome as a local broadcast:
 * action.com.google.web.load when paid, action.pay.cancel otherwise.
 */
public class AlipayManager {
    private static AlipayManager instance;

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void pay(PaymentsP payment) {
        // Runs on the caller's thread; the broadcast is sent only after this call returns.
        boolean paid = PaymentStandIn.pay("alipay", payment);
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext())
                .sendBroadcast(new Intent(paid ? "action.com.google.web.load" : "action.pay.cancel"));
    }
}
