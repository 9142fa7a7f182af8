/*
 * Static slot for the ServerApi: get returns null until set runs, and each set replaces the
 * instance for all callers.
 */
package com.app.controller.route;

import com.app.controller.ServerApi;

/**
 * Holds the app's one ServerApi (registered at start by AppServiceRegistry.registerServices).
 */
public class ServerApiHolder {
    private static ServerApi instance;

    public static ServerApi get() {
        return instance;
    }

    public static void set(ServerApi service) {
        instance = service;
    }
}
