/*
 * A static slot for one ApiService: get returns whatever set last stored, or null before any set.
 */
package com.app.controller.route;

import com.app.controller.ApiService;

/**
 * Holds the app's one ApiService (registered at start by AppServiceRegistry.registerServices).
 */
public class ApiServiceHolder {
    private static ApiService instance;

    public static ApiService get() {
        return instance;
    }

    public static void set(ApiService service) {
        instance = service;
    }
}
