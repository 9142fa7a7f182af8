/*
 * Static access point that extends AppFacade with getters for the account session, each API holder
 * and the shared DataCache. Every method is static and delegates to one of three places: a
 * holder's get(), the navigator from AppFacade.getNavigator, or DataCache.getInstance. No state
 * lives here beyond the single eagerly built instance. Several getters are aliases that return the
 * very same object as another getter.
 */
package com.app.controller;

import com.app.controller.route.AccountServiceImpl;
import com.app.controller.route.ApiServiceHolder;
import com.app.controller.route.ChatApiHolder;
import com.app.controller.route.FamilyApiHolder;
import com.app.controller.route.LiveApiHolder;
import com.app.controller.route.RedPacketApiHolder;
import com.app.controller.route.RoomApiHolder;
import com.app.controller.route.ServerApiHolder;
import com.app.controller.route.UserApiHolder;
import com.app.controller.route.VoiceRoomApiHolder;
import com.app.controller.route.WalletApiHolder;
import com.app.model.DataCache;
import com.bravatro.kiwi.navigation.BaseNavigator;

public class AppServiceFacade extends AppFacade {
    /**
     * The cast assumes the navigator's session is an AccountServiceImpl, and any other
     * implementation throws ClassCastException here, while accountService returns the same object
     * without the cast.
     */
    public static AccountServiceImpl getSession() {
        return (AccountServiceImpl) getNavigator().getSession();
    }

    public static ApiService getApiService() {
        return ApiServiceHolder.get();
    }

    public static FamilyApi getFamilyApi() {
        return FamilyApiHolder.get();
    }

    public static ServerApi getServerApi() {
        return ServerApiHolder.get();
    }

    public static ChatService getLiveApi() {
        return LiveApiHolder.get();
    }

    public static CommentService getWalletApi() {
        return WalletApiHolder.get();
    }

    public static UserListService getRoomApi() {
        return RoomApiHolder.get();
    }

    public static GiftService getChatService() {
        return ChatApiHolder.get();
    }

    public static GroupChatService getUserApi() {
        return UserApiHolder.get();
    }

    public static RedPacketApi getRedPacketApi() {
        return RedPacketApiHolder.get();
    }

    public static VoiceRoomApi getVoiceRoomApi() {
        return VoiceRoomApiHolder.get();
    }

    // Names the callers use for the members above: the navigator's router does the screens,
    // DataCache keeps values between screens.
    private static final AppServiceFacade INSTANCE = new AppServiceFacade();

    /**
     * This and instance return the same object, and since every member is static, it serves only
     * as a receiver for callers that want an instance.
     */
    public static AppServiceFacade getInstance() {
        return INSTANCE;
    }

    public static AppServiceFacade instance() {
        return INSTANCE;
    }

    public static AccountService accountService() {
        return getNavigator().getSession();
    }

    /**
     * This and apiService both go through getApiService, so all three return whatever
     * ApiServiceHolder.get yields.
     */
    public static ApiService getTaskService() {
        return getApiService();
    }

    public static ApiService apiService() {
        return getApiService();
    }

    public static GiftService getChatApi() {
        return getChatService();
    }

    public static UserListService getUserController() {
        return getRoomApi();
    }

    /**
     * This and the next two getters all return the navigator's getRouter result.
     */
    public static BaseNavigator getFacade() {
        return getNavigator().getRouter();
    }

    public static BaseNavigator getAppController() {
        return getNavigator().getRouter();
    }

    public static BaseNavigator getRouteManager() {
        return getNavigator().getRouter();
    }

    /**
     * This, getCache and getLoginStore return the same DataCache singleton that putCache writes
     * into.
     */
    public static DataCache getDataCache() {
        return DataCache.getInstance();
    }

    public static DataCache getCache() {
        return DataCache.getInstance();
    }

    public static DataCache getLoginStore() {
        return DataCache.getInstance();
    }

    public static void putCache(String key, Object value) {
        DataCache.getInstance().put(key, value);
    }

}
