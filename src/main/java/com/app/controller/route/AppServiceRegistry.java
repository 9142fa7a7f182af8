/*
 * Keeps the app-wide navigator in a static field and, through registerServices, builds one
 * HTTP-backed service object per API and hands each to its static holder, so later code reaches
 * services through the holders' get methods instead of constructing them.
 */
package com.app.controller.route;

import com.app.controller.AppNavigator;

/**
 * The registry the app's start fills: the navigator and one implementation of each service.
 */
public class AppServiceRegistry {
    /**
     * Stays null until setNavigator runs; getNavigator returns whatever was stored last.
     */
    private static AppNavigator navigator;

    public static AppNavigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(AppNavigator appNavigator) {
        navigator = appNavigator;
    }

    /** Creates the services (each talks to RuntimeData.getURL) and puts them in their holders. */
    public static void registerServices() {
        // Each call builds fresh instances and overwrites what the holders had, so calling it
        // twice replaces every service with a new object.
        ApiServiceHolder.set(new ApiServiceImpl());
        FamilyApiHolder.set(new FamilyApiImpl());
        ServerApiHolder.set(new ServerApiImpl());
        LiveApiHolder.set(new ChatServiceImpl());
        WalletApiHolder.set(new CommentServiceImpl());
        RoomApiHolder.set(new UserListServiceImpl());
        ChatApiHolder.set(new GiftServiceImpl());
        UserApiHolder.set(new GroupChatServiceImpl());
        RedPacketApiHolder.set(new RedPacketApiImpl());
        VoiceRoomApiHolder.set(new VoiceRoomApiImpl());
        ImageLoaderHolder.set(new ImageLoaderImpl());
    }
}
