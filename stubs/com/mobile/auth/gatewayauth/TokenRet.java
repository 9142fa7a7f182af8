// Stands in for the one-key sign-in SDK's result: code ("600000" token given), message and token.
package com.mobile.auth.gatewayauth;

import com.alibaba.fastjson.JSON;

public class TokenRet {
    public static final String CODE_SUCCESS = "600000";
    private String code, msg, token;

    public TokenRet() {
    }

    TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public static TokenRet fromJson(String json) {
        return JSON.parseObject(json, TokenRet.class);
    }

    String toJson() {
        return JSON.toJSONString(this);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
