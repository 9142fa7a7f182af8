/*
 * Loads a paged user list for the key held in paramStr and collects the users in one list that the
 * adapter reads directly. refresh clears the members of the paging state so the callback knows to
 * drop old users. loadMore reuses the last returned UserListP as the page cursor. relieveUser asks
 * the server to release one user and removes that row on success. setParamStr must be called
 * first, since every request passes paramStr.
 */
package com.module.family_black;

import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FamilyBlackPresenter extends BasePresenter2 {

    private FamilyBlackView view;
    private FamilyApi userController;
    private UserListP userList;
    private List<User> users;
    private String paramStr;

    public FamilyBlackPresenter(FamilyBlackView view) {
        this.view = view;
        this.userList = new UserListP();
        this.users = new ArrayList<>();
        this.userController = AppServiceFacade.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        // Null members mark a fresh load; userListCallback clears users only in that case.
        userList.setMembers(null);
        userController.fetchUserListByKey(paramStr, userList, userListCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but requestDataFinish still ends the loading state.
        if (userList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            // userList holds the previous page's result, so the API receives it as the paging
            // state.
            userController.fetchUserListByKey(paramStr, userList, userListCallback);
        }
    }

    /**
     * 解除关系
     */
    public void relieveUser(int position) {
        // position must index into users. A null element skips the request.
        User user = users.get(position);
        if (user == null) {
            return;
        }
        userController.fetchFamilyRelation(paramStr, String.valueOf(user.getId()), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleRelieveResult((BaseProtocol) obj);
            }

            public void handleRelieveResult(BaseProtocol result) {
                // Proceeds only when checkCallbackData accepts the result. A server failure shows
                // its error_reason.
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // Removes by the position captured when the tap happened, then reports
                        // whether the list is now empty.
                        users.remove(position);
                        view.onDataLoaded(users.isEmpty());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void onItemClick(int position) {
        view.onItemClick(position);
    }

    public void onAvatarClick(int position) {
        view.onAvatarClick(position);
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Returns null outside 0..size-1. For example, position 3 with three users gives null.
     */
    public User getUser(int position) {
        if (position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * Shared by refresh and loadMore. Whether it replaces or appends depends on the members of the
     * userList it finds.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback() {

        @Override
        public void dataCallback(Object obj) {
            handleUserList((UserListP) obj);
        }

        public void handleUserList(UserListP result) {
            // Called first so the loading state ends on every response, including errors.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    // userList is still the request's state here. Null members mean a refresh, so
                    // old users are dropped; otherwise the page is appended.
                    if (userList.getMembers() == null) {
                        users.clear();
                    }
                    // The result becomes the paging state for the next loadMore and the source of
                    // isLastPaged.
                    userList = result;
                    if (result.getMembers() != null) {
                        users.addAll(result.getMembers());
                    }
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }
}
