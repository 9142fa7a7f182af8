package com.dorderix.pusher.callback;

/**
 * Told when the push channel of this device is set up.
 */
public interface PusherCallback {
    /** The channel ("default", "huawei", "xiaomi", "meizu", "vivo") is ready. */
    void onRegister(String channel);
}
