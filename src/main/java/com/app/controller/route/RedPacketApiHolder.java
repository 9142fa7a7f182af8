/*
 * Static slot for the RedPacketApi: get gives null before set, and each set swaps the instance
 * seen by every caller.
 */
package com.app.controller.route;

import com.app.controller.RedPacketApi;

/**
 * Holds the app's one RedPacketApi (registered at start by AppServiceRegistry.registerServices).
 */
public class RedPacketApiHolder {
    private static RedPacketApi instance;

    public static RedPacketApi get() {
        return instance;
    }

    public static void set(RedPacketApi service) {
        instance = service;
    }
}
