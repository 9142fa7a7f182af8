/*
 * Callbacks the login presenter makes into its screen.
 */
package com.module.login;

import com.app.view.UserInfoView;

public interface LoginView extends UserInfoView {

    /**
     * 输入手机号
     */
    void onPhoneNumberEntered(String userPhone);

    void adjustAuthsdkLayout();
}
