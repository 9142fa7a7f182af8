/*
 * Drives phone-number sign-in: it asks the task service for an SMS code, keeps the returned token,
 * then submits number, code and token to load the user. Both requests fix the country code to "86"
 * and report back through PhoneLoginView. Outside debug config, a code request must succeed before
 * login is allowed. A successful login is saved through LoginFileStore and then continues with
 * fetchClientConfig from ConfigPresenter.
 */
package com.module.phonelogin;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ApiService;
import com.app.dialog.MessageDialog;
import com.app.listener.ConfirmListener;
import com.app.login.LoginFileStore;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.ConfigPresenter;
import com.app.util.Util;
import com.app.view.BaseView;
import com.bravatro.assemble.activity.MainActivity;
import com.module.login.R;

public class PhoneLoginPresenter extends ConfigPresenter {

    private ApiService accountController;
    private PhoneLoginView view;
    /**
     * Set only when a code request returns error 0. Login sends its sms_token and, outside debug
     * config, refuses to run while it is still null.
     */
    private SmsToken smsToken;

    public PhoneLoginPresenter(PhoneLoginView view) {
        super(view);
        this.view = view;
        if (accountController == null)
            accountController = com.app.controller.ControllerFactory.getTaskService();
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String mobile) {
        // The purpose "login" and the country code "86" are the same for every request; the
        // callback casts its object and hands it to handleSmsToken.
        accountController.requestSmsCode("login", mobile, "86", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleSmsToken((SmsToken) object);
            }

            public void handleSmsToken(SmsToken model) {
                // When checkResult accepts the reply, its error_reason is toasted whatever the
                // error value. Otherwise a fixed failure string is shown. Both failure paths call
                // onSendCodeFailed so the widget can reset its countdown.
                if (checkResult(model, true)) {
                    view.showToast(model.getError_reason());
                    if (model.getError() == 0) {
                        PhoneLoginPresenter.this.smsToken = model;
                        view.onSendCodeSuccess();
                    } else {
                        view.onSendCodeFailed();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.onSendCodeFailed();
                }
            }
        });
    }

    public void login(String mobile, String code) {
        // In debug config the token check is skipped, and an empty string is sent in place of a
        // token.
        if (!RuntimeData.getInstance().getAppConfig().getDebug()) {
            if (smsToken == null) {
                view.showToast(R.string.please_send_verification_code);
                return;
            }
        }
        view.showProgress(R.string.logining, false, true);
        accountController.loadUserByPhone(mobile, code, smsToken == null ? "" :smsToken.getSms_token(), "86",
                new RequestDataCallback() {
            @Override
            public void dataCallback(Object callbackData) {
                handleLogin((User) callbackData);
            }

            public void handleLogin(User user) {
                view.requestDataFinish();
                // There are three failure cases. An accepted reply with an error shows its reason.
                // A rejected reply that still carries a User shows its error_reason, unless
                // error_code is -104. A null reply shows the generic login failure string.
                if (checkResult(user, true)) {
                    if (user.isErrorNone()) {
                        // The login result is persisted before fetchClientConfig continues the
                        // flow with the same user.
                        LoginFileStore.getInstance().saveLoginResult(RuntimeData.getInstance().getContext(), user);
                        fetchClientConfig(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                } else if (user != null) {
                    if (user.getError_code() != -104)
                        view.showToast(user.getError_reason());
                } else {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    public void showPopup(String title, String content) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown if there is no current activity or if it is no longer usable, since the
        // dialog is built on that activity.
        if (activity == null || !Util.isActivityUseable(activity)) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog(activity, title, content);
        // The confirm listener is empty, so confirming only closes the message.
        messageDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {

            }
        });
        messageDialog.show();
    }

    /** The page a signed-in user goes on to. */
    public Class<?> getMainPage() {
        // The widget starts this class with NEW_TASK and CLEAR_TASK flags after login, unless the
        // user must complete a profile first.
        return MainActivity.class;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
