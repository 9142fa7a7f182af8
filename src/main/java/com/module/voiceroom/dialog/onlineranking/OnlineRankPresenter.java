/*
 * Holds the paged list of one room's online users and fetches pages through
 * VoiceRoomApi.fetchUserList. userListData is the paging state. refresh nulls its user list so the
 * next response replaces the local users list, while loadNextPage sends the last response back so
 * the reply is appended. The view reads rows only through getUser and getUserCount and learns of
 * changes through onUserListChanged and requestDataFinish. setRoomId must run before the first
 * fetch, or the room id stays 0.
 */
package com.module.voiceroom.dialog.onlineranking;

import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class OnlineRankPresenter extends BasePresenter2 {

    private OnlineRankView view;

    private int roomId;// 房间ID

    private VoiceRoomApi userController;
    private UserListP userListData;
    private List<User> users;

    public OnlineRankPresenter(OnlineRankView view) {
        this.view = view;
        userController = AppServiceFacade.getVoiceRoomApi();
        userListData = new UserListP();
        users = new ArrayList<>();
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * 加载下一页在线用户
     */
    public void loadNextPage() {
        // Once the last page is reached no request is sent, but requestDataFinish still runs so
        // the loading footer stops.
        if (userListData.isLastPaged()) {
            view.requestDataFinish();
        } else {
            userController.fetchUserList(roomId, userListData, "", userListCallback);
        }
    }

    /**
     * 刷新在线用户列表
     */
    public void refresh() {
        // A null user list marks a fresh load, and the callback uses it to clear the old rows.
        userListData.setUsers(null);
        userController.fetchUserList(roomId, userListData, "", userListCallback);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getUserListData() {
        return userListData;
    }

    public User getUser(int index){
        // A negative or too-large index returns null instead of throwing; the adapter relies on
        // this.
        if (users==null||index<0||index>=users.size()){
            return null;
        }
        return users.get(index);
    }

    public int getUserCount() {
        return users.size();
    }

    /**
     * 在线用户列表接口回调
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(this) {

        @Override
        public void dataCallback(UserListP userListP) {
            onUserListLoaded(userListP);
        }

        private void onUserListLoaded(UserListP userListP) {
            // Finish is signalled after the paging state is replaced, so the view reads this page's
            // state, and also on a failed or rejected response, so the refresh UI stops.
            if (checkCallbackData(userListP, true)) {
                if (userListP.isSuccess()) {// 请求成功
                    // After refresh, getUsers() is null, so old rows are dropped: 40 shown rows
                    // and a 20-user first page leave 20. On a later page it still holds the
                    // previous page, so 20 more rows make 40.
                    if (userListData.getUsers() == null) {
                        users.clear();
                    }
                    // The response replaces the paging state, so the next loadNextPage sends this
                    // page's state.
                    userListData = userListP;
                    if (userListData.getUsers() != null) {
                        users.addAll(userListData.getUsers());
                    }
                    view.onUserListChanged(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
            view.requestDataFinish();
        }

    };

    public void onUserSelected(User user) {
        view.onUserSelected(user);
    }
}
