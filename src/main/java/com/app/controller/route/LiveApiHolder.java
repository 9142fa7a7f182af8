/*
 * Static slot for the ChatService: get returns null until set runs, and each set replaces the
 * instance for all callers.
 */
package com.app.controller.route;

import com.app.controller.ChatService;

/**
 * Holds the app's one ChatService (registered at start by AppServiceRegistry.registerServices).
 */
public class LiveApiHolder {
    private static ChatService instance;

    public static ChatService get() {
        return instance;
    }

    public static void set(ChatService service) {
        instance = service;
    }
}
