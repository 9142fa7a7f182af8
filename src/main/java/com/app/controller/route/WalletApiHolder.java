/*
 * Static slot for the CommentService: get gives null before set, and each set swaps the instance
 * seen by every caller.
 */
package com.app.controller.route;

import com.app.controller.CommentService;

/**
 * Holds the app's one CommentService (registered at start by AppServiceRegistry.registerServices).
 */
public class WalletApiHolder {
    private static CommentService instance;

    public static CommentService get() {
        return instance;
    }

    public static void set(CommentService service) {
        instance = service;
    }
}
