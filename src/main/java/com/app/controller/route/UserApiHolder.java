/*
 * Static slot for the GroupChatService: get gives null before set, and each set swaps the instance
 * seen by every caller.
 */
package com.app.controller.route;

import com.app.controller.GroupChatService;

/**
 * Holds the app's one GroupChatService (registered at start by AppServiceRegistry.registerServices).
 */
public class UserApiHolder {
    private static GroupChatService instance;

    public static GroupChatService get() {
        return instance;
    }

    public static void set(GroupChatService service) {
        instance = service;
    }
}
