/*
 * Restores the saved login before checking RuntimeData, so a restored session skips the login
 * screen and the launcher finishes at once.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.controller.AppFacade;
import com.app.login.LoginFileStore;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.module.login.LoginWidget;

/**
 * The launcher: a user still logged in goes on to the launch target or the main page, anyone else
 * gets the login widget.
 */
public class LoginActivity extends BaseActivity {

    private LoginWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        LoginFileStore.getInstance().restoreLogin(this);
        if (RuntimeData.getInstance().isLogin()) {
            // handleLaunch returning false means nothing was routed from the launch extras, and
            // only then is the main page opened.
            if (!AppFacade.getNavigator().getRouter().handleLaunch("launch_url", "launch_flag", null))
                startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        widget = setContentWidget(new LoginWidget(this));
    }

    /** A login finished elsewhere (e.g. a restored account) goes on as the widget's own would. */
    public void onLoginSuccess(User user) {
        // widget is set only when onCreateContent showed the login widget, so this requires that
        // the user was not already logged in.
        widget.showUser(user);
    }
}
