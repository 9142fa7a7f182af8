/*
 * Phone-number login screen: it validates an 11-character number and a code, asks
 * PhoneLoginPresenter to send the SMS code and to log in, and also offers WeChat sign-in. Text
 * watchers keep the enabled and selected states of the send and login buttons in step with the
 * fields. A 60-second CountDownTimer locks the send button after each request, until it ends or
 * the presenter reports failure. The presenter calls back through onSendCodeSuccess,
 * onSendCodeFailed and showUser, and showUser opens either profile completion or the main page
 * before closing the widget.
 */
package com.module.phonelogin;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.callback.ResultListener;
import com.app.listener.OnNormalClickListener;
import com.app.event.ControllerHub;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.executor.ThreadPoolManager;
import com.app.util.Util;
import com.module.login.R;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {
    /**
     * Recreated on every send. It is cancelled on failure and on destroy so that it stops updating
     * the button.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created lazily by getPresenter. onCreateContent already dereferences it, so getPresenter
     * must have run before content is created.
     */
    private PhoneLoginPresenter presenter;
    private TextView recommendNumText;
    protected EditText phoneEdit;
    protected EditText codeEdit;
    protected TextView sendCodeButton;
    protected TextView loginButton;
    protected ImageView clearPhoneButton;
    /**
     * Created on the first WeChat login attempt and reused for later ones.
     */
    private com.app.wechat.WeChatHelper weixinApi;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_cancel_input);
        codeEdit = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumText = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        // Login starts disabled; updateLoginButton enables it once both fields have text.
        loginButton.setSelected(false);
        loginButton.setEnabled(false);
        // 3000 is the count shown when the presenter has no client config; otherwise its user_num
        // is used.
        int recommendNum = 3000;
        if (this.presenter.getClientConfig() != null) {
            recommendNum = this.presenter.getClientConfig().getUser_num();
        }
        SpannableStringBuilder spannableString =
                new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), recommendNum));
        // Both spans run from index 1 to the number's digit count plus one, which expects the
        // formatted recommend_num text to place the number right after its first character. For
        // example, 3000 gives the range 1 to 5.
        spannableString.setSpan(new ForegroundColorSpan(0xffff2e2e), 1, String.valueOf(recommendNum).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Size 21 with the dip flag set, so the text scales with screen density.
        spannableString.setSpan(new AbsoluteSizeSpan(21, true), 1,
                String.valueOf(recommendNum).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendNumText.setText(spannableString);
    }

    @Override
    protected void addViewAction() {
        clearPhoneButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        // A stored "phone" value pre-fills the field and triggers a code send. Only when it is
        // empty is a stored WeChat user with a positive id handed to the app controller.
        String phoneLetter = (String) com.app.controller.ControllerFactory.getStorage().get("phone", true);
        User user = (User) com.app.controller.ControllerFactory.getStorage().get("weixin_user", true);
        if (!TextUtils.isEmpty(phoneLetter)) {
            // Runs on the main executor with a 1000 ms argument and records this widget's activity
            // as the current one, which showPopup reads.
            ThreadPoolManager.getInstance().getMainExecutor().startThread(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000L);
            phoneEdit.setText(phoneLetter);
            // performClick goes through the same click handler, so the length check, the countdown
            // and sendVerifyCode all apply to the stored number.
            sendCodeButton.performClick();
        } else if (user != null && user.getId() > 0) {
            com.app.controller.ControllerFactory.getAppController().handleWeixinUser(user);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        // 60 s in total with 1 s ticks. The button stays disabled until onFinish or
        // onSendCodeFailed enables it again.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished) {
        // Integer division drops the remainder, so 42500 ms shows as "42s".
        sendCodeButton.setText(millisUntilFinished / 1000L + "s");
    }

    @Override
    public BasePresenter getPresenter() {
        // Builds the presenter once and returns the same instance afterwards, which the click
        // handlers and listeners use.
        if (presenter == null)
            presenter = new PhoneLoginPresenter(this);
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the send button after destroy. Any
        // exception is swallowed so teardown carries on.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * One listener serves every clickable control and dispatches on the view id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener(false) {
        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            if (view.getId() == R.id.view_top_left) {
                finish();
            } else if (viewId == R.id.iv_cancel_input) {
                if (phoneEdit != null)
                    phoneEdit.setText("");
            } else if (view.getId() == R.id.tv_phone_login) {
                // The checks run in order: empty number, a length other than 11, then empty code.
                // The first failure toasts and stops. Trimming removes only leading and trailing
                // spaces, so " 12345678901 " passes.
                String mobile = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (mobile.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.login(mobile, code);
            } else if (view.getId() == R.id.tv_send_verifycode) {
                String mobile = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (mobile.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request so the button locks at once; a failed
                // send resets it through onSendCodeFailed.
                startCountDown();
                presenter.sendVerifyCode(mobile);
                codeEdit.requestFocus();
            } else if (view.getId() == R.id.iv_weixin_login) {
                startWeixinLogin();
            }
        }
    };

    protected void startWeixinLogin() {
        // Stops with a toast when WeChat is not installed, before any helper is created.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (weixinApi == null)
            weixinApi = com.app.wechat.WeChatHelper.getInstance(getContext());
        weixinApi.setLoginMode(true);
        weixinApi.login(weixinLoginListener);
    }

    private ResultListener weixinLoginListener = new ResultListener() {
        @Override
        public void weexCallback(String method, JSONObject params) {
            // The method string selects the outcome. The cancellation route hands the returned
            // user to the app controller. The banned route shows the TipPopup only if "tip" holds
            // one. Any other method is treated as a finished WeChat login and continues with the
            // presenter's current user.
            if (TextUtils.equals("app://relieve/cancellation", method)) {
                User user = (User) params.get("user");
                com.app.controller.ControllerFactory.getAppController().handleWeixinUser(user);
            } else if (TextUtils.equals("app://users/banned", method)) {
                //封号&拉黑回调
                if (params.get("tip") instanceof TipPopup) {
                    TipPopup popup = (TipPopup) params.get("tip");
                    presenter.showPopup(popup.getTitle(), popup.getContent());
                }
            } else {
                //微信登录回调
                User user = presenter.getCurrentUser();
                presenter.fetchClientConfig(user);
            }
        }
    };

    public void navigateAfterLogin(User user) {
        // Follows the same steps as showUser below.
        ControllerHub.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            com.app.controller.ControllerFactory.getAppController().startActivity(presenter.getMainPage(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = phoneEdit.getText().toString().trim();
            // Exactly 11 characters enables and selects the send button. Any other length only
            // deselects it and leaves its enabled state as it was, so the click handler's length
            // check still applies.
            if (!TextUtils.isEmpty(phoneNumber) &&
                    phoneNumber.length() == 11) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setSelected(true);
            } else {
                sendCodeButton.setSelected(false);
            }
            updateLoginButton();
            // The clear button is hidden while the trimmed number is empty.
            clearPhoneButton.setVisibility(
                    TextUtils.isEmpty(phoneNumber) ? GONE : VISIBLE);
        }
    };

    @Override
    public void onSendCodeSuccess() {
        // Only toasts; the countdown started on click keeps running.
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFailed() {
        // Restores the send button and stops the countdown so a new code can be requested at once.
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void updateLoginButton() {
        String verifyCode = codeEdit.getText().toString().trim();
        String phoneNumber = phoneEdit.getText().toString().trim();
        // Only emptiness is checked here; the number's length is checked on click.
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(phoneNumber)) {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        } else {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        }
    }

    @Override
    public void showUser(User user) {
        // Resets ControllerHub first. A redirect_url equal to the complete-profile route opens
        // that page. Anything else starts the main page with NEW_TASK and CLEAR_TASK, so the back
        // stack is cleared. The widget finishes in both cases.
        ControllerHub.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            com.app.controller.ControllerFactory.getAppController().startActivity(presenter.getMainPage(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }
}
