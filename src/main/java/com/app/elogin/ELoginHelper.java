/*
 * Singleton that connects the sign-in SDK to one login screen at a time. init gets the
 * PhoneNumberAuthHelper and makes this object its token and click listener, and preLogin caches
 * whether the device can sign in. login stores the screen's listener, applies the UI config and
 * custom views, registers for activity lifecycle callbacks and asks for a token with a 5 s
 * timeout. SDK results, page clicks and the start and resume of LoginAuthActivity all go to
 * whichever listener is current.
 */
package com.app.elogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.TokenRet;

import java.util.List;
import java.util.Map;

/**
 * One-key sign-in (the carrier's sign-in SDK): opens its page with the app's settings and custom
 * views and hands the token, failures, clicks and page events to the login screen's listener.
 */
public class ELoginHelper implements TokenResultListener, AuthUIControlClickListener, Application.ActivityLifecycleCallbacks {
    private static final int TOKEN_TIMEOUT_MS = 5000;
    private static final ELoginHelper INSTANCE = new ELoginHelper();
    private PhoneNumberAuthHelper authHelper;
    private Application application;
    private AuthPageListener listener;
    /**
     * Set only by preLogin. If init has been called but preLogin has not, this stays false and
     * login reports failure.
     */
    private boolean envAvailable;

    public static ELoginHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, this);
        authHelper.setUIClickListener(this);
        // The application context is kept so that login can register activity lifecycle callbacks
        // later.
        application = (Application) context.getApplicationContext();
    }

    /** Checks ahead whether this device can sign in with its own number. */
    public void preLogin() {
        // A null helper, meaning init has not run, counts as unavailable.
        envAvailable = authHelper != null && authHelper.checkEnvAvailable();
    }

    /** Opens the sign-in page; without a number on the device the listener gets a failure at once. */
    public void login(Context context, AuthUIConfig.Builder builder, List<CustomViewConfig> customViews, AuthPageListener pageListener) {
        // The listener is set first so that the failure below and every later SDK callback reach
        // this screen; a later login replaces it.
        listener = pageListener;
        if (authHelper == null) {
            init(context);
            preLogin();
        }
        if (!envAvailable) {
            // Reported synchronously, before any page or token request is made.
            pageListener.onAuthFailed("600008 no phone number on this device");
            return;
        }
        authHelper.setAuthUIConfig(builder.create());
        if (customViews != null) {
            for (CustomViewConfig config : customViews) {
                View view = LayoutInflater.from(context).inflate(config.getLayoutId(), null);
                for (Map.Entry<Integer, String> tag : config.getClickTags().entrySet()) {
                    View target = view.findViewById(tag.getKey());
                    // The tag is read now: an ArrayMap hands out one reused entry while it iterates.
                    final String code = tag.getValue();
                    // Ids that are not in the inflated layout are skipped.
                    if (target != null) {
                        target.setOnClickListener(v -> {
                            // The field is read at click time, so clicks after release, when the
                            // listener is null, are dropped.
                            if (listener != null) listener.onEvent(code, v, authHelper);
                        });
                    }
                }
                // The key is the layout id as a string, so two configs with the same layout share
                // one key.
                authHelper.addAuthRegistViewConfig(String.valueOf(config.getLayoutId()), view);
            }
        }
        // Unregistering first stops repeated logins from registering this object twice, which
        // would deliver every page event twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        // The request is asynchronous; its results arrive in onTokenSuccess or onTokenFailed.
        authHelper.getLoginToken(context, TOKEN_TIMEOUT_MS);
    }

    /** Closes the sign-in page and forgets the screen's listener. */
    public void release() {
        if (authHelper != null) authHelper.quitLoginPage();
        if (application != null) application.unregisterActivityLifecycleCallbacks(this);
        listener = null;
    }

    @Override
    public void onTokenSuccess(String ret) {
        TokenRet tokenRet = TokenRet.fromJson(ret);
        if (listener == null || tokenRet == null) return;
        // The page-opened result also arrives here and is skipped. Any other non-success code is
        // passed on as "code msg".
        if (TokenRet.CODE_SUCCESS.equals(tokenRet.getCode())) {
            listener.onTokenGet(tokenRet.getToken());
        } else if (!ResultCode.CODE_START_AUTHPAGE_SUCCESS.equals(tokenRet.getCode())) {
            listener.onAuthFailed(tokenRet.getCode() + " " + tokenRet.getMsg());
        }
    }

    @Override
    public void onTokenFailed(String ret) {
        TokenRet tokenRet = TokenRet.fromJson(ret);
        // When the result cannot be parsed, the raw string is passed on instead.
        if (listener != null) listener.onAuthFailed(tokenRet == null ? ret : tokenRet.getCode() + " " + tokenRet.getMsg());
    }

    /** Page clicks: the checkbox change ("700003") comes as its Boolean state, others as the page's JSON. */
    @Override
    public void onClick(String code, Context context, String jsonString) {
        if (listener == null) return;
        Object extra = jsonString;
        if ("700003".equals(code)) {
            // Unparseable JSON or a missing isChecked gives false; {"isChecked":true} gives
            // Boolean.TRUE as the extra.
            JSONObject json = JSON.parseObject(jsonString);
            extra = json != null && json.getBooleanValue("isChecked");
        }
        listener.onEvent(code, extra, authHelper);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Fires on every start of the SDK activity, including a return to it, so onViewCreated can
        // run more than once per login.
        if (activity instanceof LoginAuthActivity && listener != null) listener.onViewCreated(activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires on each resume, not only the first.
        if (activity instanceof LoginAuthActivity && listener != null) listener.onPageShown();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
