/*
 * Static slot for the UserListService: get gives null before set, and each set swaps the instance
 * seen by every caller.
 */
package com.app.controller.route;

import com.app.controller.UserListService;

/**
 * Holds the app's one UserListService (registered at start by AppServiceRegistry.registerServices).
 */
public class RoomApiHolder {
    private static UserListService instance;

    public static UserListService get() {
        return instance;
    }

    public static void set(UserListService service) {
        instance = service;
    }
}
