/*
 * Runs WeChat authorization through WeChatSignIn, then either turns the returned code into a
 * backend sign-in or hands the code back as it is. One application-wide instance holds the
 * application context and a loginMode flag that is read only when the code arrives, so
 * setLoginMode must be called before login. The optional finished runnable runs before any
 * listener call or toast, whether the outcome is a code, a server reply or an error.
 */
package com.app.wechat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppServiceFacade;
import com.app.listener.ResultListener;
import com.app.login.LoginFileStore;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import wechat.WeChatSignIn;

/**
 * WeChat sign-in: asks WeChat for an authorization code and, in login mode, signs in to the
 * backend with it (the login request with third party "weixin"). The listener gets
 * "app://users/banned" with the tip, "app://relieve/cancellation" with user_id and user for an
 * account being cancelled, or "app://users/login" with the user once signed in; a refusal shows
 * the server's reason. Outside login mode the listener gets the code itself.
 */
public class WeChatHelper {
    /**
     * Created lazily under the class lock from the caller's application context, so no Activity is
     * ever held.
     */
    private static WeChatHelper instance;
    private final Context context;
    private boolean loginMode;

    private WeChatHelper(Context context) {
        this.context = context;
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) instance = new WeChatHelper(context.getApplicationContext());
        return instance;
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    public void login(ResultListener listener) {
        login(listener, null);
    }

    /** As login(listener); finished runs when the sign-in is over, whatever its outcome. */
    public void login(final ResultListener listener, final Runnable finished) {
        WeChatSignIn.authorize(context, new WeChatSignIn.Callback() {
            @Override
            public void onCode(String code) {
                // loginMode is read when the code arrives, not when login was called, so a later
                // setLoginMode call changes the outcome of a pending sign-in.
                if (!loginMode) {
                    if (finished != null) finished.run();
                    JSONObject ret = new JSONObject();
                    ret.put("code", code);
                    listener.weexCallback("app://weixin/auth", ret);
                    return;
                }
                // The user in the server reply decides, in onLogin, which result the listener
                // gets.
                AppServiceFacade.getTaskService().removeUser(code, "", "weixin", new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        if (finished != null) finished.run();
                        onLogin(user, listener);
                    }
                });
            }

            @Override
            public void onError(String reason) {
                // An authorization error never reaches the listener; only the reason is toasted,
                // and nothing at all shows when it is empty.
                if (finished != null) finished.run();
                toast(reason);
            }
        });
    }

    private void onLogin(User user, ResultListener listener) {
        // A null reply counts as a failed login and shows the login module's fail text.
        if (user == null) {
            toast(context.getString(com.module.login.R.string.login_fail));
            return;
        }
        JSONObject ret = new JSONObject();
        // The checks run in this order, so a ban tip wins over cancellation and both win over a
        // normal login; the login result is saved only in the error-free case.
        if (user.isTipPopupError() && user.getTip_popup() != null) {
            ret.put("tip", user.getTip_popup());
            listener.weexCallback("app://users/banned", ret);
        } else if (TextUtils.equals("app://relieve/cancellation", user.getError_url())) {
            ret.put("user_id", user.getId());
            ret.put("user", user);
            listener.weexCallback(user.getError_url(), ret);
        } else if (user.isErrorNone()) {
            LoginFileStore.getInstance().saveLoginResult(context, user);
            ret.put("user", user);
            listener.weexCallback("app://users/login", ret);
        } else {
            toast(user.getError_reason());
        }
    }

    private void toast(String text) {
        // Null or empty text shows nothing, so a refusal without a server reason stays silent.
        if (!TextUtils.isEmpty(text)) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
