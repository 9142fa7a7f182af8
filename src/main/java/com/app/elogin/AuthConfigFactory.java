/*
 * Singleton that hands out a new AuthUIConfig.Builder on every call, so settings from one sign-in
 * never carry into the next. ELoginHelper.login receives the builder and calls create on it.
 */
package com.app.elogin;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * Makes the page settings of the one-key sign-in page; the login screen sets its own values on it.
 */
public class AuthConfigFactory {
    private static final AuthConfigFactory INSTANCE = new AuthConfigFactory();

    public static AuthConfigFactory getInstance() {
        return INSTANCE;
    }

    public AuthUIConfig.Builder createBuilder(Context context) {
        return new AuthUIConfig.Builder();
    }
}
