/*
 * Carries an id, a display name and a type string; isAlipay and isWeixin match type against exact
 * literals.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

/** A payment channel (alipay, weixin). */
public class PaymentChannel {
    private String id;
    private String name;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    /**
     * TextUtils.equals is used with a non-null literal, so a null type yields false for both
     * checks instead of throwing.
     */
    public boolean isAlipay() { return TextUtils.equals(type, "alipay"); }
    public boolean isWeixin() { return TextUtils.equals(type, "weixin"); }
}
