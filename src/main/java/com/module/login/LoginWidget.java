/*
 * Login screen that puts sign-in routes (one-key login through the auth SDK, WeChat, another
 * phone) behind the privacy policy dialog and the agreement checkbox. When the box is unticked, a
 * PrivacyConfirmDialog opens with a payload naming the route, and confirming it records the
 * agreement and resumes that same route. One-key login builds the SDK's page in onLoginReady and
 * hands the resulting token to LoginPresenter.requestLogin, which reports back through the
 * LoginView methods. The presenter's tracked activity lets the widget reach controls on the SDK
 * page.
 */
package com.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.listener.ConfirmListener;
import com.app.callback.ResultListener;
import com.app.event.ControllerHub;
import com.app.elogin.AuthConfigFactory;
import com.app.elogin.AuthPageListener;
import com.app.elogin.CustomViewConfig;
import com.app.elogin.ELoginHelper;
import com.app.weex.WeexLauncher;
import com.app.controller.AppServiceFacade;
import com.app.dialog.ThirdLoginDialog;
import com.app.executor.ThreadPoolManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.LoginBaseWidget;
import com.module.PrivacyConfirmDialog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginWidget extends LoginBaseWidget implements LoginView {


    /**
     * Created lazily by getPresenter. Most methods use the field without a null check, so
     * getPresenter must have run first.
     */
    protected LoginPresenter presenter;
    /**
     * 一键登录第一次失败时不跳转
     */
    private boolean skipNextElogin = true;
    /**
     * Checked in onAuthFailed, where failures are ignored while it is true; the login routes set
     * it back to false.
     */
    private boolean loginBlocked = false;
    private TextView recommendNumText;
    /**
     * Holds the styled count built for the auth SDK page in onViewCreated.
     */
    private SpannableStringBuilder recommendSpannable;
    private SVGAImageView guideCheckView;


    @Override
    protected void onCreateContent() {

        loadLayout(R.layout.widget_login);
        recommendNumText = (TextView) findViewById(R.id.tv_user_recommend_num);
        guideCheckView = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        // One loop, so each play of the privacy guide animation runs once and stops.
        guideCheckView.setLoops(1);
    }


    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.ll_phone_login, clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);

    }

    @Override
    protected void onAfterCreate() {
        // Span range example: with num 128 the digits are 3 long, so both spans cover characters 1
        // to 4 (end exclusive). This marks the number only if the formatted string puts exactly
        // one character before it. The size 41 is in dp because the second AbsoluteSizeSpan
        // argument is true.
        if (presenter.getRecommendInfo() != null) {
            int num = presenter.getRecommendInfo().getUser_num();
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    String.format(getResources().getString(R.string.login_recommend_num), num));
            builder.setSpan(new ForegroundColorSpan(0xFFFF2E2E),
                    1, String.valueOf(num).length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(41, true),
                    1, String.valueOf(num).length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recommendNumText.setText(builder);
        } else {
            // Without a config there is no count, so both the count and the adjacent tv_after text
            // are hidden.
            setVisibility(R.id.tv_after, View.GONE);
            setVisibility(recommendNumText, View.GONE);
        }
        super.onAfterCreate();
    }

    /**
     * Payloads match the ones passed to showLoginDialog. Confirming records the agreement first,
     * then resumes the route the payload names; an unknown payload only records the agreement.
     */
    private PrivacyConfirmDialog.CallBack dialogCallback2 = new PrivacyConfirmDialog.CallBack() {
        @Override
        public void confirmAction(String payload) {
            saveAgreementState();
            if (TextUtils.equals("phone", payload)) {
                loginByPhone();
            } else if (TextUtils.equals("weixin", payload)) {
                loginByWeChat();
            } else if (TextUtils.equals("other_phone", payload)) {
                loginByOther();
            } else if (TextUtils.equals("one_key_login", payload)) {
                onOneKeyLoginClick();
            }
        }

        @Override
        public void cancelAction(String payload) {
            // While the auth SDK page is in front, cancelling does nothing more. Otherwise, if the
            // agreement box is visible, the guide animation is stopped and played again from the
            // start.
            Activity ac = presenter.getLoginActivity();
            if(ac != null && ac instanceof LoginAuthActivity){
                return;
            }
            if (agreementCheckBox != null && agreementCheckBox.getVisibility() == View.VISIBLE) {
                guideCheckView.stopAnimation(true);
                setVisibility(guideCheckView, View.VISIBLE);
                guideCheckView.play("login_uncheck_privacy.svga");
            }
        }
    };

    private void showLoginDialog(String payload) {
        Context ac = getCurrentActivity();
        // Prefers the tracked activity so the dialog can open over the auth SDK page, and falls
        // back to the widget's context when nothing is tracked. Each call builds a new dialog and
        // keeps it in phoneLoginDialog.
        phoneLoginDialog = new PrivacyConfirmDialog(ac == null ? getContext() : ac, "", dialogCallback2);
        phoneLoginDialog.setPayload(payload);
        phoneLoginDialog.show();
    }

    /**
     * 记录用户同意协议状态位置
     * */
    private void saveAgreementState() {
        agreementCheckBox.setSelected(true);
        // The stored flag is read back in onLoginReady as the auth page's initial privacy state.
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheckBox.isSelected());

        Activity ac = presenter.getLoginActivity();
        // When the SDK page is in front, its own checkbox is ticked as well, so both pages show
        // the same state.
        if (ac != null && ac instanceof LoginAuthActivity) {
            if (ac != null) {
                View view = ac.findViewById(com.app.base.R.id.authsdk_checkbox_view);
                if (view != null) {
                    CheckBox checkbox = (CheckBox) view;
                    checkbox.setChecked(true);
                }
            }
        }
    }

    protected ThirdLoginDialog loginDialog = null;

    @Override
    protected void showExitDialog() {
        // Built on first use and reused for later exits.
        if (loginDialog == null) {
            loginDialog = new ThirdLoginDialog(getContext(),
                    dialogListener);
        }
        loginDialog.show();
    }

    protected ConfirmListener dialogListener = new ConfirmListener() {

        @Override
        public void confirm(Dialog dialog) {
            // Confirming the exit dialog starts WeChat login, going through the agreement dialog
            // first if needed; cancelling closes the screen.
            if (needAgreementCheck) {
                if (!isAgreementChecked()) {
                    showLoginDialog("weixin");
                    return;
                }
            }
            loginByWeChat();
        }

        @Override
        public void cancel(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Any progress indicator is hidden when the screen leaves the foreground.
        hideProgress();
    }

    private PrivacyConfirmDialog phoneLoginDialog;

    private ResultListener weexCallback = new ResultListener() {
        @Override
        public void weexCallback(String code, com.alibaba.fastjson.JSONObject ret) {
            if (TextUtils.equals(code,
                    "app://relieve/cancellation")) {
                // Only a positive user_id stores the user under "weixin_user"; navigation home
                // happens either way. The "tip" entry below is used only when it is a TipPopup,
                // and any other code re-fetches the client config for the presenter's current
                // user.
                int state = ret.getInteger("user_id");
                User user = (User) ret.get("user");
                loginBlocked = false;
                if (state > 0) {
                    AppServiceFacade.getLoginStore().saveValue("weixin_user", user);
                }
                presenter.getNavigator().navigateToHome();
            } else if (TextUtils.equals(code,
                    "app://users/banned")) {
                if (ret.get("tip") instanceof TipPopup) {
                    TipPopup mTip = (TipPopup) ret.get("tip");
                    presenter.showTipDialog(mTip.getTitle(), mTip.getContent());
                }
            } else {
                User user = presenter.getLoginUser();
                presenter.fetchClientConfig(user);
            }
        }
    };

    @Override
    public void showUser(User user) {

        // Runs before either redirect, so the controller learns of the login whichever page comes
        // next.
        ControllerHub.getUserController().onLoginSuccess();
        // 跳转完善信息页
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getNavigator().navigateToCompleteProfile();
        } else {
            // 否则跳转到指定页面
            AppServiceFacade.getFacade().startActivityWithFlags(presenter.getRedirectIntent(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }


    @Override
    public void onPhoneNumberEntered(String userPhone) {
        // The presenter calls this when the reply has error_code -1 and a mobile number. If the
        // privacy policy dialog has not been shown yet, it is shown instead and the number is
        // dropped.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        loginBlocked = false;
        if (!TextUtils.isEmpty(userPhone))
            AppServiceFacade.getLoginStore().saveValue("phone", userPhone);
        presenter.getNavigator().navigateToHome();
    }

    private WeexLauncher weexLauncher;

    @Override
    protected void launchWeChatLogin() {
        // One launcher is kept and reused; each call sets loading and weexCallback on it again.
        if (weexLauncher == null)
            weexLauncher = WeexLauncher.create(getContext());
        weexLauncher.setShowLoading(true);
        weexLauncher.setCallback(weexCallback);
    }


    @Override
    public Activity getCurrentActivity() {
        // Whichever app activity was last created or resumed; may be null.
        return presenter.getLoginActivity();
    }

    public void updateUserInfo(User user) {
        presenter.fetchClientConfig(user);
    }

    private List<CustomViewConfig> authCustomViews;

    /**
     *  一键登录
     * */
    @Override
    protected void onLoginReady() {
        // The SDK is initialised and pre-login runs before the page config is built; login then
        // opens the page with the custom views from initAuthCustomViews.
        ELoginHelper.getInstance().init(RuntimeData.getInstance().getContext());
        ELoginHelper.getInstance().preLogin();

        initAuthCustomViews();

        AuthUIConfig.Builder builder =
                AuthConfigFactory.getInstance().createBuilder(getContext());
        builder.setNumberColor(Color.parseColor("#FF393939"))
                .setNumberSize(25)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(17)
                .setLogBtnHeight(44)
                .setLogBtnOffsetY(385)
                .setNumFieldOffsetY(340)
                .setNavColor(0x00000000)
                .setNavHidden(false)
                .setNavReturnHidden(true)
                .setStatusBarColor(0x00000000)
                .setStatusBarHidden(false)
                .setLogBtnMarginLeftAndRight(20)
                .setWebNavColor(0XFFFFFFFF)
                .setWebNavTextColor(0XFF333333)
                .setPrivacyOffsetY_B(15)
                .setPrivacyTextSize(12)
                .setPrivacyMargin(46)
                .setCheckboxHidden(!needAgreementCheck)
                .setUncheckedImgPath("icon_agreement_unselect")
                .setCheckedImgPath("icon_agreement_select")
                .setLogBtnToastHidden(true)
                .setCheckBoxWidth(35)
                .setCheckBoxHeight(35)
                .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false))
                .setAppPrivacyColor(Color.parseColor("#FFA3A3A3"), Color.parseColor("#FF0091FF"));


        ELoginHelper.getInstance().login(RuntimeData.getInstance().getContext(), builder, authCustomViews,  new AuthPageListener() {
            @Override
            public void onTokenGet(String token) {
                // The token is handed over on the main executor, so requestLogin and its view
                // calls run there.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestLogin(token, "", "aliyun");
                    }
                });
            }

            @Override
            public void onAuthFailed(String error) {
                MLog.e("hmarsh","elogin "+error);

                // skipNextElogin starts true and is only ever cleared, so only the first failure
                // in this widget's life is ignored; later failures send the user home.
                if (loginBlocked)
                    return;
                if(skipNextElogin) {
                    skipNextElogin=false;
                    return;
                }

                presenter.getNavigator().navigateToHome();
            }


            @Override
            public void onEvent(String eventCode, Object extra, PhoneNumberAuthHelper profile) {
                // "wechat" and "switch" are the codes bound to the custom buttons in
                // initAuthCustomViews.
                if ("wechat".equals(eventCode)) {
                    loginByWeChat();
                } else if ("switch".equals(eventCode)) {
                    loginByOther();
                } else if ("700003".equals(eventCode)) {
                    // A Boolean extra copies the SDK checkbox state onto agreementTextView and
                    // stores it under the key saveAgreementState uses, so the next SDK page opens
                    // in the same state.
                    if(extra instanceof Boolean){
                        boolean state = (boolean) extra;
                        agreementTextView.setSelected(state);
                        SPManager.getInstance().putBoolean("login_agreement_check", state);
                    }
                } else if ("700002".equals(eventCode)) {
                    MLog.d("rkell","onClick 一键登录 复选框未勾选");
                    // The extra is a JSON string with isChecked. With the box ticked the one-key
                    // login goes on by itself and nothing opens here; unticked (or a parse
                    // failure) leads to onOneKeyLoginClick.
                    if (extra != null && extra instanceof String) {
                        boolean selected;
                        try {
                            JSONObject object = new JSONObject((String) extra);
                            selected = object.getBoolean("isChecked");
                        } catch (Exception e) {
                            MLog.e("login",e.getMessage());
                            selected = false;
                        }

                        if (!selected) {
                            onOneKeyLoginClick();
                        }
                    }
                }
            }

            @Override
            public void onViewCreated(View decorView) {
                try {
                    // Same styling as in onAfterCreate, applied to the SDK page's copy of the
                    // count. There is no config null check here, so a missing config throws, is
                    // caught and logged, and the text stays unset.
                    dialogRecommendText = (TextView) decorView.findViewById(R.id.tv_recommend_num);
                    int num = presenter.getRecommendInfo().getUser_num();
                    if (dialogRecommendText != null) {
                        recommendSpannable = new SpannableStringBuilder(
                                String.format(getResources().getString(R.string.login_recommend_num), num));
                        recommendSpannable.setSpan(new ForegroundColorSpan(0xFFFF2E2E),
                                1, String.valueOf(num).length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        recommendSpannable.setSpan(new AbsoluteSizeSpan(41, true),
                                1, String.valueOf(num).length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialogRecommendText.setText(recommendSpannable);
                    }
                } catch (Exception e) {
                    MLog.d("bvance", e.toString());
                }
            }


            @Override
            public void onPageShown() {}
        });
    }


    @Override
    public BasePresenter2 getPresenter() {
        // One presenter per widget; a new ImageLoader is assigned on every call.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        imagePresenter = new ImageLoader(-1);
        return presenter;
    }

    private TextView dialogRecommendText;
    /**
     * 初始化一键登录Dialog自定义View
     * */
    private void initAuthCustomViews() {
        authCustomViews = new ArrayList<>();
        // Both are reset on each login attempt, so no view from an earlier SDK page is reused.
        dialogRecommendText = null;

        // Maps each custom button id to the event code that onEvent receives when that button is
        // tapped.
        ArrayMap<Integer, String> bottomBtn = new ArrayMap<>();
        bottomBtn.put(R.id.tv_switch, "switch");
        bottomBtn.put(R.id.iv_weixin_login, "wechat");
        authCustomViews.add(
                new CustomViewConfig(com.module.login.R.layout.layout_custom_bg, bottomBtn));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK after the base teardown.
        ELoginHelper.getInstance().release();
    }

    @Override
    protected void doPhoneLogin(int phoneRescode) {
        // Gates come in order: the privacy policy dialog first, then the agreement checkbox, whose
        // dialog resumes this route through the "phone" payload.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (needAgreementCheck) {
            if (!isAgreementChecked()) {
                showLoginDialog("phone");
                return;
            }
        }

        // Cleared before the SDK page opens, so its failures are handled again.
        loginBlocked = false;
        showProgress(true);
        onLoginReady();
    }

    @Override
    public void loginByOther() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (needAgreementCheck) {
            if (!isAgreementChecked()) {
                showLoginDialog("other_phone");
                return;
            }
        }
        // Goes through getPresenter, so the presenter is created here if it does not exist yet.
        getPresenter().getNavigator().navigateToHome();
    }


    /**
     * Unlike the other routes, this one does not check the privacy policy dialog.
     */
    public void onOneKeyLoginClick() {
        if (needAgreementCheck) {
            if (!isAgreementChecked()) {
                showLoginDialog("one_key_login");
                return;
            }
        }
        // The state is saved, which ticks the SDK page's checkbox, before the simulated tap on the
        // SDK login button. If no activity is tracked or the button is missing, nothing happens
        // after saving.
        saveAgreementState();
        Activity ac = presenter.getLoginActivity();
        if (ac != null) {
            View view = ac.findViewById(com.app.base.R.id.authsdk_login_view);
            if (view != null) {
                view.performClick();
            }
        }
    }

    @Override
    public void loginByWeChat() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (needAgreementCheck) {
            if (!isAgreementChecked()) {
                showLoginDialog("weixin");
                return;
            }
        }

        // The installed check comes after both gates, so the agreement dialog can still appear
        // when WeChat is missing.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(com.app.base.R.string.wechat_no_installed);
            return;
        }
        launchWeChatLogin();
    }
}
