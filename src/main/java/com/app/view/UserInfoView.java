/*
 * View that receives user info; showUser does nothing unless overridden.
 */
package com.app.view;

import com.app.model.protocol.bean.User;

public interface UserInfoView extends BaseView {
    default void showUser(User user) {
    }
}
