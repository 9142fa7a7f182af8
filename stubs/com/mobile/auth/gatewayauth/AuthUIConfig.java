// Stands in for the one-key sign-in SDK's page settings; the stand-in page uses the number, button, checkbox and privacy ones.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    <T> T get(String key, T fallback) {
        Object v = values.get(key);
        return v == null ? fallback : (T) v;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberSize(int sp) { return put("numberSize", sp); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnTextSize(int sp) { return put("logBtnTextSize", sp); }
        public Builder setLogBtnHeight(int dp) { return put("logBtnHeight", dp); }
        public Builder setLogBtnOffsetY(int dp) { return put("logBtnOffsetY", dp); }
        public Builder setNumFieldOffsetY(int dp) { return put("numFieldOffsetY", dp); }
        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavHidden(boolean hidden) { return put("navHidden", hidden); }
        public Builder setNavReturnHidden(boolean hidden) { return put("navReturnHidden", hidden); }
        public Builder setStatusBarColor(int color) { return put("statusBarColor", color); }
        public Builder setStatusBarHidden(boolean hidden) { return put("statusBarHidden", hidden); }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return put("logBtnMargin", dp); }
        public Builder setWebNavColor(int color) { return put("webNavColor", color); }
        public Builder setWebNavTextColor(int color) { return put("webNavTextColor", color); }
        public Builder setPrivacyOffsetY_B(int dp) { return put("privacyOffsetYB", dp); }
        public Builder setPrivacyTextSize(int sp) { return put("privacyTextSize", sp); }
        public Builder setPrivacyMargin(int dp) { return put("privacyMargin", dp); }
        public Builder setCheckboxHidden(boolean hidden) { return put("checkboxHidden", hidden); }
        public Builder setUncheckedImgPath(String drawableName) { return put("uncheckedImg", drawableName); }
        public Builder setCheckedImgPath(String drawableName) { return put("checkedImg", drawableName); }
        public Builder setLogBtnToastHidden(boolean hidden) { return put("logBtnToastHidden", hidden); }
        public Builder setCheckBoxWidth(int dp) { return put("checkBoxWidth", dp); }
        public Builder setCheckBoxHeight(int dp) { return put("checkBoxHeight", dp); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            put("privacyBaseColor", baseColor);
            return put("privacyLinkColor", linkColor);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
