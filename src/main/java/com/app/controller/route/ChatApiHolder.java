/*
 * Keeps one GiftService in a static field; get returns null until set has run, and each set
 * replaces the one before.
 */
package com.app.controller.route;

import com.app.controller.GiftService;

/**
 * Holds the app's one GiftService (registered at start by AppServiceRegistry.registerServices).
 */
public class ChatApiHolder {
    private static GiftService instance;

    public static GiftService get() {
        return instance;
    }

    public static void set(GiftService service) {
        instance = service;
    }
}
