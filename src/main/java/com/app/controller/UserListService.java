package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * 用户列表服务接口。
 * <p>
 * 所有方法都通过回调接口返回结果。
 */
public interface UserListService {

    // 加载用户列表
    void loadUserList(RequestDataCallback<UserListP> callback);

    // 刷新用户列表
    void refreshUserList(UserListP userType, RequestDataCallback<UserListP> callback);

    // 保存用户列表
    void saveUserList(UserListP userType, RequestDataCallback<UserListP> callback);

    // 加载动态列表
    void loadDynamicList(RequestDataCallback<DynamicListP> callback);

    // 删除用户列表
    void removeUserList(UserListP userType, RequestDataCallback<UserListP> callback);

    // 加载好友列表
    void loadFriends(RequestDataCallback<UserListP> callback);

    // 更新好友列表
    void updateFriends(UserListP userList, RequestDataCallback<UserListP> callback);

    // 加载好友基本信息
    void loadFriendInfo(String userId, RequestDataCallback<User> callback);

    // 加载用户的动态信息
    void loadFriendDynamics(String userId, DynamicListP dynamicList, RequestDataCallback<DynamicListP> callback);

    // 加载指定的好友列表
    void loadFriendsOf(String param, UserListP userList, RequestDataCallback<UserListP> callback);
}
