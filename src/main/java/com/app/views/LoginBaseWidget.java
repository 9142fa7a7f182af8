/*
 * Base login screen that puts every login route behind a privacy-policy dialog and, once a layout
 * is loaded, behind a stored agreement flag. Phone, other and WeChat logins each check first the
 * RuntimeData dialog flag and then the SPManager checkbox flag. When a check fails, the route
 * shows the dialog, and the checkbox gate also records a pendingLoginAction code that
 * onPrivacyAgreed replays after the user confirms. Subclasses supply the presenter, the current
 * activity, the WeChat launch and the onLoginReady hook. The agreement text turns its first and
 * last 《…》 titles into links to agreement pages 1 and 2.
 */
package com.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.base.R;
import com.app.controller.AppServiceFacade;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.ThirdLoginDialog;
import com.app.executor.ThreadPoolManager;
import com.app.listener.ConfirmListener;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter2;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

public abstract class LoginBaseWidget extends BaseWidget{
    /**
     * Set to true by loadLayout. When true, the login routes require the stored agreement flag,
     * and addViewAction shows the checkbox along with the statement text that asks for it.
     */
    protected boolean needAgreementCheck = false;
    protected boolean progressShown = false;
    protected ImageView agreementCheckBox;
    protected AnsenTextView agreementTextView;
    /**
     * Login to replay after agreement: 1 is phone, 2 is other, 3 is WeChat, and 4 clicks the
     * authsdk login view. Values of 0 or below mean nothing is pending.
     */
    protected int pendingLoginAction;
    protected OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_agreement || view.getId() == R.id.tv_agreement) {
                //选中或者未选中
                if (agreementCheckBox != null) {
                    // The new state is saved under "login_agreement_check", the key
                    // isAgreementChecked reads, so the view and the stored flag stay in step.
                    agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                    SPManager.getInstance().putBoolean("login_agreement_check", agreementCheckBox.isSelected());
                }
            } else if (view.getId() == R.id.ll_phone_login || view.getId() == R.id.tv_phone_login) {
                loginByPhone();
            } else if (view.getId() == R.id.iv_weixin_login) {
                loginByWeChat();
            }
        }

    };
    protected ThirdLoginDialog wechatDialog = null;
    /**
     * Used by the back-press dialog: confirming retries WeChat login, and cancelling closes the
     * screen.
     */
    private ConfirmListener dialogCallback = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            loginByWeChat();
        }

        @Override
        public void cancel(Dialog dialog) {
            finish();
        }
    };

    public LoginBaseWidget(Context context) {
        super(context);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void loadLayout(int layoutId) {
        super.loadLayout(layoutId);
        needAgreementCheck = true;
        agreementTextView = findViewById(R.id.tv_agreement);
        agreementCheckBox = findViewById(R.id.iv_agreement);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the stored flag back onto the checkbox so the view shows the saved choice after
        // returning.
        setSelected(agreementCheckBox, isAgreementChecked());
    }

    @Override
    public abstract BasePresenter2 getPresenter();


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // On first entry the privacy dialog is shown and onLoginReady is held back;
        // onPrivacyAgreed calls it once the user agrees.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        onLoginReady();
        MLog.d("jdoe","onAfterCreate gotoElogin");
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(agreementCheckBox, clickListener);
        setViewOnClick(agreementTextView, clickListener);

        int statementRid = R.string.login_express_agreement ;
        if(needAgreementCheck){
            statementRid = R.string.login_express_agreement_need_check;
            setVisibility(agreementCheckBox, View.VISIBLE);
        }
        SpannableString spStr = new SpannableString(getString(statementRid));
        // The string needs two 《…》 titles: the first pair gets the privacy link and the last pair
        // the user-agreement link. Each span runs from 《 to one past 》, so both brackets are
        // included. For "X《ab》Y《cd》", the spans are [1,5) and [6,10). With a single pair, both
        // links cover the same range.
        spStr.setSpan(privacySpan, spStr.toString().indexOf("《"), spStr.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), spStr.toString().indexOf("《"), spStr.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(userAgreementSpan, spStr.toString().lastIndexOf("《"), spStr.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), spStr.toString().lastIndexOf("《"), spStr.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(agreementTextView!=null){
            // LinkMovementMethod is what delivers taps on the text to the ClickableSpans.
            agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTextView.setText(spStr);
        }

    }


    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
            // Removes the default link underline; the blue color comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@androidx.annotation.NonNull View widget) {
            AppServiceFacade.getFacade().openAgreementPage(1);
        }
    };

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@androidx.annotation.NonNull View widget) {
            AppServiceFacade.getFacade().openAgreementPage(2);
        }
    };



    /**
     * Hook for subclasses with an empty body here. It is called at creation when the dialog was
     * already agreed, on first agreement, and after the phone-login checks pass.
     */
    protected void onLoginReady() {
    }




    protected void loginByPhone() {
        doPhoneLogin(1);
    }

    /**
     * loginMethod becomes the pending action only when the checkbox gate fails, which is why
     * loginByPhone passes 1. The first gate records nothing, so agreeing afterwards just calls
     * onLoginReady unless an older action is still pending.
     */
    protected void doPhoneLogin(int loginMethod) {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            MLog.d("rroe","onPhoneLogin - hasAgree = false -->return");
            return;
        }
        if (needAgreementCheck && !isAgreementChecked()) {
            showPrivacyPolicyDialog();
            pendingLoginAction = loginMethod;
            return;
        }
        // progressShown is cleared before the progress indicator is shown, and then onLoginReady
        // carries on the login.
        progressShown = false;
        showProgress(true);
        onLoginReady();
    }

    public abstract Activity getCurrentActivity();

    public void loginByOther() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (needAgreementCheck && !isAgreementChecked()) {
            showPrivacyPolicyDialog();
            pendingLoginAction = 2;
            return;
        }
        getPresenter().getAppController().getNavigator();
    }

    public void loginByWeChat() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        if (needAgreementCheck && !isAgreementChecked()) {
            showPrivacyPolicyDialog();
            pendingLoginAction = 3;
            return;
        }
        // The WeChat install check comes after the privacy gates, so a missing app is only
        // reported once the user has agreed.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        launchWeChatLogin();
    }

    protected abstract void launchWeChatLogin();



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When WeChat is installed, back press is consumed and the third-party login dialog is
        // shown instead of leaving; without WeChat, the base handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MLog.d("jdoe","点击了返回按钮");
            if (Util.isWeChatAppInstalled(getContext())) {
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void showExitDialog() {
        // The dialog is built once and reused on later back presses.
        if (wechatDialog == null) {
            wechatDialog = new ThirdLoginDialog(getContext(), dialogCallback);
        }
        wechatDialog.show();
    }





    /**
     * Reads the stored flag rather than the checkbox view, so the gates still work without a
     * checkbox; it is false until first set.
     */
    public boolean isAgreementChecked(){
        return SPManager.getInstance().getBoolean("login_agreement_check", false);
    }

    protected void showPrivacyPolicyDialog() {
        MLog.d("rroe","showPrivacyPolicyDialog");
        Activity activity = getActivity();
        Activity currentActivity = getCurrentActivity();
        // The dialog uses the widget's own activity unless getCurrentActivity() returns one and
        // the widget's activity passes isActivityUseable, in which case the current activity hosts
        // it.
        if(currentActivity!=null && Util.isActivityUseable(activity)){
            activity = currentActivity;
        }
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        dialog.setConfirmListener(new PrivacyPolicyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // getCurrentActivity() is read at confirm time, not when the dialog was shown.
                // Cancelling does nothing, so nothing pending is replayed.
                onPrivacyAgreed(getCurrentActivity());
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void onPrivacyAgreed(Activity activity) {
        // onLoginReady runs here only on the first agreement. The check must come before the flag
        // is set, or it would never run.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            onLoginReady();
        }
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);

        // With nothing pending, agreeing only records the dialog flag.
        if (pendingLoginAction <= 0) {
            return;
        }

        //更新页面状态显示
        agreementCheckBox.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheckBox.isSelected());
        if (activity != null) {
            View authsdkCheckBox = activity.findViewById(R.id.authsdk_checkbox_view);
            if (authsdkCheckBox != null) {
                ((CheckBox) authsdkCheckBox).setChecked(true);
            }
        }



        // Replays the recorded route; since both gates now pass, the chosen login proceeds instead
        // of showing the dialog again.
        if (pendingLoginAction == 1) {
            loginByPhone();
        } else if (pendingLoginAction == 2) {
            loginByOther();
        } else if (pendingLoginAction == 3) {
            loginByWeChat();
        } else if (pendingLoginAction == 4) {
            if (activity != null) {
                View authLoginView = activity.findViewById(R.id.authsdk_login_view);
                if (authLoginView != null) {
                    authLoginView.performClick();
                }
            }
        }
    }

    public void adjustAuthsdkLayout() {
        // Runs 500 ms later on the main executor. It gives the second child of the protocol view a
        // 10 dp top margin with no left or bottom margin, and gives the checkbox 16 dp top
        // padding. Any failure, such as a null current activity or a view of another type, is
        // caught and printed.
        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View authsdkProtocolView = getCurrentActivity().findViewById(R.id.authsdk_protocol_view);
                    MLog.d("jdoe","authsdkProtocolView:" + authsdkProtocolView);
                    if (authsdkProtocolView != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) authsdkProtocolView).getChildAt(1).getLayoutParams();
                        params.topMargin = DisplayHelper.dp2px(10);
                        params.leftMargin = 0;
                        params.bottomMargin = 0;
                    }

                    View checkboxView = getCurrentActivity().findViewById(R.id.authsdk_checkbox_view);
                    if (checkboxView != null) {
                        checkboxView.setPadding(0, DisplayHelper.dp2px(16), 0, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

}
