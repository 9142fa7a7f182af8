/*
 * Implemented by the login screen and driven by ELoginHelper. onViewCreated follows each start of
 * the sign-in activity and onPageShown follows each resume.
 */
package com.app.elogin;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * What the one-key sign-in page tells the login screen: the token, a failure, clicks (page codes
 * such as "700002"/"700003", or the tag of a custom view), and when the page is built and shown.
 */
public interface AuthPageListener {
    void onTokenGet(String token);

    void onAuthFailed(String error);

    void onEvent(String eventCode, Object extra, PhoneNumberAuthHelper helper);

    void onViewCreated(View decorView);

    void onPageShown();
}
