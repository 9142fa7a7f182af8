/*
 * Shared base for the vendor channels. A subclass passes its channel name and one or two manifest
 * meta-data keys. initChannel resolves a value for each key and sets ready, and initListener
 * reports the channel only when every value was found.
 */
package com.dorderix.pusher.common;

import android.content.Context;
import android.text.TextUtils;

import com.dorderix.pusher.BasePusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.callback.PusherCallback;

/**
 * A vendor's push channel. Its app id and app key come from PusherConfig, else from the manifest's
 * meta-data under the vendor's keys; a missing one is logged and the channel stays unregistered.
 */
public abstract class VendorPusher extends BasePusher {
    private final String channel;
    private final String[] metaKeys;
    /**
     * Written by initChannel and read by initListener, so initChannel has to run first for the
     * channel to register.
     */
    private boolean ready;

    protected VendorPusher(String channel, String... metaKeys) {
        this.channel = channel;
        this.metaKeys = metaKeys;
    }

    @Override
    protected void initChannel(Context context, PusherConfig config) {
        // values pairs with metaKeys by position: index 0 is the app id and index 1 is the app
        // key. metaKeys may therefore hold at most two entries, and a one-key vendor checks only
        // the app id.
        String[] values = {config.getAppId(), config.getAppKey()};
        boolean hasMetaData = context.getApplicationInfo().metaData != null;
        // ready starts true, and any single missing value turns it false.
        ready = true;
        for (int i = 0; i < metaKeys.length; i++) {
            // A config value wins. Otherwise the meta-data value is read, but only if the
            // application has any meta-data at all; failing that, the value is "".
            String value = !TextUtils.isEmpty(values[i]) ? values[i] : hasMetaData ? readMetaData(context, metaKeys[i]) : "";
            // The literal text "null" counts as missing too. For example, Meizu with an app id in
            // config but no app key anywhere logs MEIZU_APP_KEY and stays unregistered.
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                warnMissingMetaData(metaKeys[i]);
                ready = false;
            }
        }
    }

    @Override
    protected void initListener(Context context, PusherCallback callback) {
        if (ready && callback != null) {
            callback.onRegister(channel);
        }
    }
}
