/*
 * Serves user and friend lists. Plain loads send nothing, while the refresh, save, remove and
 * update calls take the list already shown and send "page" from page(list): null starts at 1, and
 * a held list asks for the page after its current one. Responses parse into the given protocol
 * class for the callback.
 */
package com.app.controller.route;

import com.app.controller.UserListService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * UserListService over HTTP: each method is one request to /api/user_lists/<method in snake case> (user and friend
 * lists).
 */
public class UserListServiceImpl extends HttpService implements UserListService {
    public UserListServiceImpl() {
        super("user_lists");
    }

    @Override
    public void loadUserList(RequestDataCallback<UserListP> callback) {
        // Carries no parameters.
        post("load_user_list", UserListP.class, callback);
    }

    @Override
    public void refreshUserList(UserListP userType, RequestDataCallback<UserListP> callback) {
        // e.g. a list whose current page is 1 sends page=2, and null sends page=1.
        post("refresh_user_list", UserListP.class, callback, "page", page(userType));
    }

    @Override
    public void saveUserList(UserListP userType, RequestDataCallback<UserListP> callback) {
        post("save_user_list", UserListP.class, callback, "page", page(userType));
    }

    @Override
    public void loadDynamicList(RequestDataCallback<DynamicListP> callback) {
        post("load_dynamic_list", DynamicListP.class, callback);
    }

    @Override
    public void removeUserList(UserListP userType, RequestDataCallback<UserListP> callback) {
        post("remove_user_list", UserListP.class, callback, "page", page(userType));
    }

    @Override
    public void loadFriends(RequestDataCallback<UserListP> callback) {
        post("load_friends", UserListP.class, callback);
    }

    @Override
    public void updateFriends(UserListP userList, RequestDataCallback<UserListP> callback) {
        post("update_friends", UserListP.class, callback, "page", page(userList));
    }

    @Override
    public void loadFriendInfo(String userId, RequestDataCallback<User> callback) {
        // A null id goes out as an empty user_id.
        post("load_friend_info", User.class, callback, "user_id", userId);
    }

    @Override
    public void loadFriendDynamics(String userId, DynamicListP dynamicList, RequestDataCallback<DynamicListP> callback) {
        // user_id comes first, then the page after dynamicList's current one.
        post("load_friend_dynamics", DynamicListP.class, callback, "user_id", userId, "page", page(dynamicList));
    }

    @Override
    public void loadFriendsOf(String param, UserListP userList, RequestDataCallback<UserListP> callback) {
        // param is sent as given, followed by the next page of userList.
        post("load_friends_of", UserListP.class, callback, "param", param, "page", page(userList));
    }
}
