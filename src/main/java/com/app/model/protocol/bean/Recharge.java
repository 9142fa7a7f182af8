/*
 * Holds a type string and an address. The three predicates compare type to exact literals, so at
 * most one is true, and an unknown or null type makes all of them false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

/** How a recharge opens: web dialog, native diamond page or a web page. */
public class Recharge {
    private String type;
    /**
     * The same address field serves whichever of the three types applies.
     */
    private String recharge_url;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRecharge_url() { return recharge_url; }
    public void setRecharge_url(String recharge_url) { this.recharge_url = recharge_url; }

    public boolean isRechargeNormalWeb() { return TextUtils.equals(type, "normal_web"); }
    public boolean isRechargeAndroidDiamond() { return TextUtils.equals(type, "android_diamond"); }
    public boolean isRechargeWeb() { return TextUtils.equals(type, "web"); }
}
