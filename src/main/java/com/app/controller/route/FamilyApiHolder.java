/*
 * Keeps one FamilyApi in a static field; get returns null until set has run, and each set replaces
 * the one before.
 */
package com.app.controller.route;

import com.app.controller.FamilyApi;

/**
 * Holds the app's one FamilyApi (registered at start by AppServiceRegistry.registerServices).
 */
public class FamilyApiHolder {
    private static FamilyApi instance;

    public static FamilyApi get() {
        return instance;
    }

    public static void set(FamilyApi service) {
        instance = service;
    }
}
