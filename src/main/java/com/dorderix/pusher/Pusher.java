/*
 * Singleton entry point that hands init to the ROM-specific channel from PushChannelFactory.
 */
package com.dorderix.pusher;

import android.content.Context;

import com.dorderix.pusher.callback.PusherCallback;

/**
 * 推送封里 sdk 的入口
 */
public class Pusher {
    private final String TAG = getClass().getSimpleName();

    /**
     * The holder class defers creating the instance until getInstance first loads it.
     */
    static class PusherHolder {
        public static Pusher INSTANCE = new Pusher();
    }

    private Pusher() {
    }

    public static Pusher getInstance() {
        return PusherHolder.INSTANCE;
    }

    public void init(Context context, PusherCallback callback, PusherConfig config) {
        // The factory caches its channel, so both calls return the same object; when it returns
        // null nothing is initialised.
        if (PushChannelFactory.createChannel() != null) {
            PushChannelFactory.createChannel().init(context, callback, config);
        }
    }
}
