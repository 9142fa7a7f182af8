/*
 * Static slot for the VoiceRoomApi: get gives null before set, and each set swaps the instance
 * seen by every caller.
 */
package com.app.controller.route;

import com.app.controller.VoiceRoomApi;

/**
 * Holds the app's one VoiceRoomApi (registered at start by AppServiceRegistry.registerServices).
 */
public class VoiceRoomApiHolder {
    private static VoiceRoomApi instance;

    public static VoiceRoomApi get() {
        return instance;
    }

    public static void set(VoiceRoomApi service) {
        instance = service;
    }
}
