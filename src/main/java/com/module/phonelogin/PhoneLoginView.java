/*
 * Callbacks that report whether sending the verification code succeeded.
 */
package com.module.phonelogin;

import com.app.view.UserInfoView;

public interface PhoneLoginView extends UserInfoView {

    void onSendCodeSuccess();

    void onSendCodeFailed();

}
