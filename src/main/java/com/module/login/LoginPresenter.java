/*
 * Drives the login screen: requestLogin passes a token to removeUser on the task service, and
 * loginCallback routes the reply to the phone-number step, a tip dialog, a toast, or saving the
 * login result and fetching client config. The presenter also registers for lifecycle callbacks of
 * every activity in the application. It keeps a weak reference to whichever activity was last
 * created or resumed, which the widget uses to show dialogs and to reach the auth SDK page.
 * onDestroy must run to unregister those callbacks.
 */
package com.module.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.listener.ConfirmListener;
import com.app.activity.CoreApplication;
import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.dialog.MessageDialog;
import com.app.login.LoginFileStore;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.presenter.ConfigPresenter;
import com.app.view.BaseView;
import com.bravatro.assemble.activity.MainActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.umeng.commonsdk.statistics.common.MLog;

import java.lang.ref.WeakReference;

public class LoginPresenter extends ConfigPresenter implements Application.ActivityLifecycleCallbacks {

    /**
     * Same object as the BaseView passed to super, kept with its LoginView type so the callbacks
     * can call onPhoneNumberEntered and adjustAuthsdkLayout.
     */
    private LoginView view;
    private ApiService userController;
    /**
     * Weak so that tracking an activity does not keep it alive after it is destroyed; null until
     * the first activity is created or resumed, and again after onDestroy.
     */
    private WeakReference<Activity> activityRef;

    public LoginPresenter(LoginView baseView) {
        super(baseView);
        view = baseView;
        userController = AppServiceFacade.getTaskService();
        // Registering on the application rather than on one activity means every activity in the
        // app is reported here, including the auth SDK's own LoginAuthActivity.
        CoreApplication.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 用移动提供的token号登录
     */
    public void requestLogin(String token, String smsCode, String thirdToken) {
        // On a data reply, handleUser calls requestDataFinish as its first step, so progress ends
        // whichever branch follows.
        view.showProgress();
        // The token, smsCode and thirdToken are passed on unchanged, and loginCallback receives
        // the reply.
        userController.removeUser(token, smsCode, thirdToken, loginCallback);
    }


    /**
     * Branches are tried in order. An error_code of -1 with a mobile number hands the number to
     * the view; otherwise a tip-popup error shows its title and content; otherwise checkUser
     * decides whether to go on, and a successful user is saved and its config fetched while a
     * failed one shows error_reason. A null user only ends the progress.
     */
    private RequestDataCallback<User> loginCallback = new RequestDataCallback(this) {

        @Override
        public void dataCallback(Object object) {
            User user = (User) object;
            handleUser(user);
        }

        public void handleUser(User user) {
            view.requestDataFinish();
            if (user != null) {
                if (user.getError_code() == -1 && !TextUtils.isEmpty(user.getMobile())) {
                    view.onPhoneNumberEntered(user.getMobile());
                } else if (user.isTipPopupError() && user.getTip_popup() != null) {
                    showTipDialog(user.getTip_popup().getTitle(), user.getTip_popup().getContent());
                } else {
                    if (checkUser(user, true)) {
                        if (user.isSuccess()) {
                            LoginFileStore.getInstance().saveLoginResult(CoreApplication.getApplication(), user);
                            fetchClientConfig(user);
                        } else {
                            view.showToast(user.getError_reason());
                        }
                    }
                }
            }
        }
    };

    public void showTipDialog(String title, String content) {
        // The dialog needs a live activity; if none has been tracked yet or it has been collected,
        // the tip is dropped without notice.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activityRef.get(), title, content);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Without unregistering, the application would keep holding this presenter, and through it
        // the view, in its callback list.
        CoreApplication.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Any activity counts, so once the auth SDK opens its page this points at that page rather
        // than at the login screen.
        activityRef = new WeakReference<>(activity);
        MLog.i("rkell", "onActivityCreated Login activity = " + activity.getClass().getSimpleName());
        // Only the SDK's page triggers a layout adjustment; other activities are just tracked.
        if (activity instanceof LoginAuthActivity) {
            view.adjustAuthsdkLayout();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming re-points the reference, so returning to an earlier activity makes it current
        // again.
        activityRef = new WeakReference<>(activity);
        MLog.i("rkell", "onActivityResumed Login activity = " + activity.getClass().getSimpleName());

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

    public Activity getLoginActivity() {
        // Null before any activity is tracked and after onDestroy; a collected activity also
        // yields null from get.
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /** The user the login signed in. */
    public User getLoginUser() {
        return getCurrentUser();
    }

    /** The client config, which holds the recommended-user count shown on the login pages. */
    public ClientConfigP getRecommendInfo() {
        return getClientConfig();
    }

    /** The page a signed-in user goes on to: the main page. */
    public Intent getRedirectIntent() {
        return new Intent(CoreApplication.getApplication(), MainActivity.class);
    }
}
