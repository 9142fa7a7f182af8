/*
 * Puts the phone login widget on screen and hands it any login finished elsewhere, so the widget
 * takes the next step just as it would for its own login.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.module.phonelogin.PhoneLoginWidget;

/**
 * Login with phone number and SMS code.
 */
public class PhoneLoginActivity extends BaseActivity {

    private PhoneLoginWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        widget = setContentWidget(new PhoneLoginWidget(this));
    }

    /** A login finished elsewhere (e.g. a restored account) goes on as the widget's own would. */
    public void onLoginSuccess(User user) {
        widget.showUser(user);
    }
}
