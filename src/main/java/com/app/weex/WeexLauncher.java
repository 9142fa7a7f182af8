/*
 * Starts a WeChat sign-in in login mode and relays every result to the caller's ResultListener.
 * setShowLoading must be called before setCallback, because setCallback picks the progress
 * activity when it runs. The finished runnable hides the progress before any result is relayed.
 */
package com.app.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.callback.ResultListener;
import com.app.model.RuntimeData;
import com.app.wechat.WeChatHelper;

/**
 * Runs the WeChat sign-in for the login screen: setting the callback starts it (with a progress
 * shown when asked); the callback gets the sign-in's result codes with their data as a JSONObject.
 */
public class WeexLauncher {
    private final Context context;
    private boolean showLoading;

    private WeexLauncher(Context context) {
        this.context = context;
    }

    public static WeexLauncher create(Context context) {
        return new WeexLauncher(context);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setCallback(final ResultListener callback) {
        // With loading off, or with no current activity, no progress is shown, and the finished
        // runnable then has nothing to hide.
        final CoreActivity activity = showLoading ? RuntimeData.getInstance().getCurrentCoreActivity() : null;
        if (activity != null) activity.showProgress("", true);
        WeChatHelper helper = WeChatHelper.getInstance(context);
        helper.setLoginMode(true);
        helper.login(new ResultListener() {
            @Override
            public void weexCallback(String code, JSONObject ret) {
                callback.weexCallback(code, ret);
            }
        }, () -> {
            if (activity != null) activity.hideProgress();
        });
    }
}
