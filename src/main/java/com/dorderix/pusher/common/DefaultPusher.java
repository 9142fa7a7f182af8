/*
 * Push channel for ROMs without a vendor service: initChannel only logs the configured channel
 * name, and initListener reports "default" to the callback at once.
 */
package com.dorderix.pusher.common;

import android.content.Context;

import com.dorderix.pusher.BasePusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.callback.PusherCallback;
import com.dorderix.pusher.utils.PushLogger;

/**
 * The channel on a ROM without a vendor push service: it needs no vendor credentials and is ready
 * at once.
 */
public class DefaultPusher extends BasePusher {

    @Override
    protected void initChannel(Context context, PusherConfig config) {
        PushLogger.log("default push channel " + config.getChannelName());
    }

    @Override
    protected void initListener(Context context, PusherCallback callback) {
        // A null callback is skipped; nothing else here signals readiness.
        if (callback != null) {
            callback.onRegister("default");
        }
    }
}
