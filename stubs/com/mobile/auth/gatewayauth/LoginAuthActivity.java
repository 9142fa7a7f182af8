// Stands in for the one-key sign-in SDK's page: the masked number, the sign-in button and the privacy checkbox.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        if (helper == null) {
            finish();
            return;
        }
        helper.onPage(this);
        AuthUIConfig config = helper.config();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        // Only the number, button, checkbox and privacy base colour settings are read. Nav and
        // status bar, offsets, margins, checkbox images and the link colour have no effect here,
        // unlike the real page.
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        number.setTextColor(config.get("numberColor", 0xFF333333));
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.get("numberSize", 25));
        root.addView(number);

        Button login = new Button(this);
        login.setId(id("authsdk_login_view"));
        login.setText(config.get("logBtnText", "本机号码一键登录"));
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.get("logBtnTextSize", 17));
        login.setOnClickListener(v -> onLoginClick());
        root.addView(login, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout protocol = new RelativeLayout(this);
        protocol.setId(id("authsdk_protocol_view"));
        checkBox = new CheckBox(this);
        checkBox.setId(id("authsdk_checkbox_view"));
        checkBox.setChecked(config.get("privacyState", false));
        checkBox.setVisibility(config.get("checkboxHidden", false) ? View.GONE : View.VISIBLE);
        checkBox.setOnCheckedChangeListener((b, checked) ->
                helper.click("700003", this, "{\"isChecked\":" + checked + "}"));
        protocol.addView(checkBox);
        TextView terms = new TextView(this);
        terms.setText("登录即同意《服务条款》");
        terms.setTextColor(config.get("privacyBaseColor", 0xFFA3A3A3));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        protocol.addView(terms, lp);
        root.addView(protocol);

        for (View view : helper.customViews().values()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        }
        setContentView(root);
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private void onLoginClick() {
        boolean checked = checkBox.isChecked() || checkBox.getVisibility() != View.VISIBLE;
        helper.click("700002", this, "{\"isChecked\":" + checked + "}");
        // With the box unticked nothing appears, while the real page shows a toast unless
        // setLogBtnToastHidden(true) was set.
        if (checked) {
            helper.deliverToken();
        }
    }

    @Override
    public void onBackPressed() {
        helper.click("700000", this, "{}");
        helper.fail("700000", "page closed");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.onPage(null);
        }
        super.onDestroy();
    }
}
