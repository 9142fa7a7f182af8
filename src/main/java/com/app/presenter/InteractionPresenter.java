/*
 * Turns dispatcher events into UI and state updates. "interaction" events become data-store
 * entries, current-user changes, EventBus posts or a view prompt; "chat" messages go to the view;
 * "order" events refresh the user. It registers for the three events in the constructor and again
 * in onAttach after clearing the dispatcher, and unregisters in onDestroy. It also routes URLs,
 * caches main tab menus from the client config by code for icon lookup, and sets menu flags from a
 * user's menu lists.
 */
package com.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.controller.CommentService;
import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.ChatMsgView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InteractionPresenter extends BasePresenter2 implements EventListener {

    private CommentService dialogController;
    private ApiService userController;
    /**
     * These three flags are only ever set to true, by updateMenuFlags, and never reset here.
     */
    public boolean hasBillsMenu = false;
    public boolean hasInvitationMenu = false;
    public boolean hasTasksMenu = false;
    private ChatMsgView view;
    private Map<String, TabMenu> tabMenus;

    public InteractionPresenter(com.app.view.ChatMsgView view) {
        dialogController = AppServiceFacade.getWalletApi();
        userController = AppServiceFacade.getTaskService();
        registerEvents();
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clears every dispatcher registration, then registers this presenter's three again.
        ControllerHub.getEventDispatcher().clear();
        registerEvents();
        getDataStore().setFlag(false);
    }

    private void registerEvents() {
        ControllerHub.getEventDispatcher().register(getClass(), "interaction", false, this);
        ControllerHub.getEventDispatcher().register(getClass(), "chat", false, this);
        ControllerHub.getEventDispatcher().register(getClass(), "order", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Empty URLs are ignored. Dialog-detail URLs are fetched first; everything else goes to
     * openAction.
     */
    public void openUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (url.startsWith("app://dialogs/detail")) {
            openDialogDetail(url);
            return;
        } else {
            openAction(url);
        }
    }

    /**
     * Reads the "id" query value and loads that dialog. On success it opens the dialog through the
     * facade; on error it shows the reason as a toast.
     */
    private void openDialogDetail(String url) {
        ClientUrl clientUrl = new ClientUrl(url);
        String id = clientUrl.getQuery("id");
        dialogController.loadAgoraDialog(id, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog object) {
                onResult(object);
            }

            public void onResult(AgoraDialog response) {
                if (!checkResponse(response, true)) {
                    return;
                }
                if (response.getError_code() == response.ERROR_NONE) {
                    MLog.d("dialog_debug", "dialogDetail " + response.toString());
                    AppServiceFacade.getFacade().openDialog(response);
                } else {
                    view.showToast(response.getError_reason());
                }

            }
        });
    }

    public void closeSpeedDating(String id) {
        // Sends a "close" request for the given id; the result is only used to show an error
        // toast.
        dialogController.loadSpeedDatingFor(id, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating object) {
                onResult(object);
            }

            public void onResult(SpeedDating response) {
                // The view is told the request finished before the response is checked.
                view.requestDataFinish();
                if (!checkResponse(response, true)) {
                    return;
                }
                if (response.getError() != response.ERROR_NONE) {
                    view.showToast(response.getError_reason());
                    return;
                }
            }
        });
    }

    /**
     * The loaded user is not used by onResult here.
     */
    public void fetchUser() {
        userController.loadUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                onResult(object);
            }

            public void onResult(User response) {
            }
        });
    }

    public List<TabMenu> getMainMenus() {
        ClientConfigP clientConfig = getClientConfig();
        if (clientConfig == null) return null;
        return clientConfig.getMain_menus();
    }


    /**
     * Creates the map once and adds or overwrites entries by code, so menus from earlier calls are
     * never removed. Menus with an empty code are skipped, and any exception is silently dropped.
     */
    public void cacheTabMenus() {
        try {
            if (tabMenus == null) {
                tabMenus = new Hashtable<>();
            }
            if (getMainMenus() == null || getMainMenus().isEmpty()) return;
            for (TabMenu menu : getMainMenus()) {
                if (!TextUtils.isEmpty(menu.getCode())) {
                    tabMenus.put(menu.getCode(), menu);
                }
            }
        } catch (Exception e) {

        }
    }

    public Map<String, TabMenu> getTabMenus() {
        return tabMenus;
    }

    @Override
    public void onData(String eventCode, List list) {
        try {
            // An empty or null list is ignored for every event type, and any exception in the
            // handling, such as a failed cast, is swallowed.
            if (list == null || list.size() == 0) return;
            if (TextUtils.equals(eventCode, "order")) {
                fetchUser();
            } else if (TextUtils.equals(eventCode, "interaction")) {
                // Only the first interaction is read, and the checks run in order, so only the
                // first matching kind is handled.
                InterAction interAction = (InterAction) list.get(0);
                if (interAction.isFeedNotice()) {
                    getDataStore().put("show_dynamic_notice_count", interAction.getNum());
                    EventBus.getDefault().post(16);
                } else if (interAction.isFollowFeedNotify()) {
                    getDataStore().put("show_follow_dynamic_notice", true);
                    EventBus.getDefault().post(28);
                } else if (interAction.isNewFans()) {
                    // The current user object is updated in place before the EventBus post.
                    User currentUser = getCurrentUser();
                    currentUser.setNew_follow_me_num(interAction.getNum());
                    currentUser.setFollow_me_num(String.valueOf(interAction.getFollow_me_num()));
                    EventBus.getDefault().post(37);
                } else if (interAction.isGuideUpdateProfile()) {
                    view.showInteraction(interAction);
                }
            } else if (TextUtils.equals(eventCode, "chat")) {
                // Each chat message is passed to the view only when it is from a normal user and
                // is a normal message.
                for (int i = 0; i < list.size(); i++) {
                    ChatMsgDM chatMsg = (ChatMsgDM) list.get(i);
                    if (chatMsg.isNormalUser() && chatMsg.isNormalMessage()) {
                        if (MLog.debug) {
                            MLog.d("app_debug", "内容:" + chatMsg.getContent() + " 内容类型:" + chatMsg.getType());
                        }
                        view.showChatMsg(chatMsg);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onEventCode(int code) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ControllerHub.getEventDispatcher().unregister(getClass());
    }

    /**
     * Returns null if no menus are cached. For code "home" with no entry of its own, it falls back
     * to the "yuanfen" entry; if that is also missing, it returns null.
     */
    public String getTabIcon(String code, boolean selected) {
        if (tabMenus == null) return null;
        TabMenu tabMenu = tabMenus.get(code);
        if (tabMenu == null && TextUtils.equals("home", code)) {
            tabMenu = tabMenus.get("yuanfen");
        }
        if (tabMenu == null) return null;
        if (selected) {
            return tabMenu.getSelect_icon_url();
        } else {
            return tabMenu.getIcon_url();
        }
    }

    /**
     * Checks both the user's menus and top_menus for exact URL matches, so a link in either list
     * turns its flag on. Null lists are skipped.
     */
    public void updateMenuFlags(User user) {
        List<AppMenu> menus = user.getMenus();
        if(menus!=null){
            for (AppMenu menu : menus) {
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
                    hasBillsMenu = true;
                    continue;
                } else if (TextUtils.equals("url://m/invitation", menu.getUrl())) {
                    hasInvitationMenu = true;
                    continue;
                } else if (TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl())) {
                    hasTasksMenu = true;
                }
            }
        }
        List<AppMenu> top_menus = user.getTop_menus();
        if(top_menus!=null){
            for (AppMenu menu : top_menus) {
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
                    hasBillsMenu = true;
                    continue;
                } else if (TextUtils.equals("url://m/invitation", menu.getUrl())) {
                    hasInvitationMenu = true;
                    continue;
                } else if (TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl())) {
                    hasTasksMenu = true;
                }
            }
        }
    }
}
