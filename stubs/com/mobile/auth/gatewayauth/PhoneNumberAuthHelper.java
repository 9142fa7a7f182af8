// Stands in for the one-key sign-in SDK (a carrier service): shows LoginAuthActivity and gives a token for the device's number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The token is "onekey:" + the device's phone number (TelephonyManager's line 1 number, else the
 * system property gatewayauth.phone); the backend reads the number from it.
 * Page click codes: "700000" back, "700002" login pressed ({"isChecked":..}), "700003" checkbox
 * changed ({"isChecked":..}). Failure codes: "600008" no phone number, "700000" page closed.
 */
public class PhoneNumberAuthHelper {
    public static final String TOKEN_PREFIX = "onekey:";
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener clickListener;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private final Map<String, View> customViews = new LinkedHashMap<>();
    private LoginAuthActivity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenListener = listener;
        return instance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return instance;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Adds a view of the caller's to the sign-in page (its clicks are the caller's). */
    public void addAuthRegistViewConfig(String id, View view) {
        customViews.put(id, view);
    }

    /** True when the device's phone number is known, so one-key sign-in can work. */
    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(phoneNumber());
    }

    /** Opens the sign-in page; pressing its button with the privacy box ticked gives the token. */
    public void getLoginToken(Context from, int timeoutMs) {
        // timeoutMs is ignored here, while the real SDK fails the request once that many
        // milliseconds pass.
        if (!checkEnvAvailable()) {
            fail("600008", "no phone number on this device");
            return;
        }
        Intent intent = new Intent(from, LoginAuthActivity.class);
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No "600001" page-opened result is sent through onTokenSuccess, as the real SDK does, so
        // the first success callback already carries the token.
        from.startActivity(intent);
    }

    /** Closes the sign-in page. */
    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    String phoneNumber() {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
            // no permission to read the number
        }
        return TextUtils.isEmpty(number) ? System.getProperty("gatewayauth.phone") : number;
    }

    String maskedNumber() {
        String n = phoneNumber();
        return n == null || n.length() < 7 ? String.valueOf(n) : n.substring(0, 3) + "****" + n.substring(n.length() - 4);
    }

    AuthUIConfig config() {
        return uiConfig;
    }

    Map<String, View> customViews() {
        return customViews;
    }

    void onPage(LoginAuthActivity activity) {
        page = activity;
    }

    void click(String code, Context ctx, String json) {
        if (clickListener != null) {
            clickListener.onClick(code, ctx, json);
        }
    }

    /** The login button was pressed with the privacy box ticked. */
    void deliverToken() {
        if (tokenListener != null) {
            // The real SDK's token comes from the carrier gateway, while this one is just the
            // prefix plus the plain number.
            tokenListener.onTokenSuccess(new TokenRet(TokenRet.CODE_SUCCESS, "ok", TOKEN_PREFIX + phoneNumber()).toJson());
        }
    }

    void fail(String code, String msg) {
        if (tokenListener != null) {
            tokenListener.onTokenFailed(new TokenRet(code, msg, null).toJson());
        }
    }
}
