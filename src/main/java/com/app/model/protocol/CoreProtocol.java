/*
 * Abstract root of the response models, extending Form. It declares the shared error codes as
 * instance final ints hidden from JSON. It holds the common response fields: session id, error
 * code and reason, redirect and tip URLs, server times and versions. Its predicates compare
 * error_code against those codes, and subclasses add their own payload fields and codes on top.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;

public abstract class CoreProtocol extends Form {

    /**
     * Each code is a per-instance final, so it is read through an instance, such as
     * protocol.ErrorNeedLogin, not statically.
     */
    @JSONField(serialize = false, deserialize = false)
    public final int ErrorNone = 0;

    /**
     * Alias of ErrorNone; both are 0.
     */
    @JSONField(serialize = false, deserialize = false)
    public final int ERROR_NONE = ErrorNone;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorNeedLogin = -100;

    /*
	 * 账号停用
	 */
	@JSONField(serialize = false, deserialize = false)
    public final int ErrorAccountLock = -101;

	/*
	 * 设备或IP黑名单
	 */
    @JSONField(serialize = false, deserialize = false)
    public final int ErrorDeviceLock = -102;

    @JSONField(serialize = false, deserialize = false)
    public final int ERROR_RELIEVE_CANCELLATION = -104;

    @JSONField(serialize = false, deserialize = false)
    //需要激活
    public final int ErrorDeviceNeedActive = -412;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorGeneral = -1;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorActivited = 999;

    @JSONField(serialize = false, deserialize = false)
    public final int ERROR_CODE_DIALOG = -1001;

    /*
     FocusService上报状态未更新
    */
    @JSONField(serialize = false, deserialize = false)
    public final int ERROR_CODE_FOCUS_UPDATE = -4;

    /*
     地点状态需要更新
    */
    @JSONField(serialize = false, deserialize = false)
    public final int ERROR_CODE_LOCATION_UPDATE = -5;

    private String sid;

    /**
     * Starts at -1, the ErrorGeneral value, so a response that never sets error_code reads as a
     * general error and isSuccess() returns false.
     */
    private int error_code = -1;

    /**
     * Defaults to an empty string rather than null, but setError_reason can still store null.
     */
    private String error_reason = "";
    // 服务器错误返回的链接
    private String error_url;
    private String redirect_url;

    /**
     * Both versions start at -1, and this class offers getters only.
     */
    private int client_theme_version=-1;
    private int android_stable_version=-1;

    // 服务器现在的时间
    private long now_at;

    //服务端积分到期时间
    private long expired_at;

   // 位置更新(是否需要更新位置)
    private int location_update;

    // 用于提示
    private String tip_content;
    private String tip_url;

    public String getTip_content() {
        return tip_content;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * getError/setError read and write the same field as getError_code/setError_code.
     */
    public int getError() {
        return error_code;
    }

    public void setError(int error) {
        this.error_code = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String reason) {
        this.error_reason = reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Both server-time fields default to 0 when never set.
     */
    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    /**
     * isErrorNone() and isSuccess() are identical checks for 0. The JSONField annotations keep
     * these predicates from being treated as JSON properties.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isErrorNone() {
        return error_code == ErrorNone;
    }


    @JSONField(serialize = false, deserialize = false)
    public boolean isSuccess() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isGeneralError() {
        return error_code == ErrorGeneral;
    }

    /**
     * Each predicate tests one exact code. Codes with no predicate here, such as -101 or -102,
     * must be compared through getError_code().
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isErrorDeviceNeedActive() {
        return error_code == ErrorDeviceNeedActive;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isNeedLogin() {
        return error_code == ErrorNeedLogin;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isActivited() {
        return error_code == ErrorActivited;
    }

    public int getClient_theme_version() {
        return client_theme_version;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getLocation_update() {
        return this.location_update;
    }

    public void setLocation_update(int value) {
        this.location_update = value;
    }

    /**
     * Lists only some fields: redirect_url, expired_at, location_update and several of the
     * constants are left out.
     */
    @Override
    public String toString() {
        return "CoreProtocol{" +
                "ErrorNone=" + ErrorNone +
                ", ErrorNeedLogin=" + ErrorNeedLogin +
                ", ErrorAccountLock=" + ErrorAccountLock +
                ", ErrorDeviceLock=" + ErrorDeviceLock +
                ", ErrorGeneral=" + ErrorGeneral +
                ", ErrorActivited=" + ErrorActivited +
                ", ERROR_CODE_DIALOG=" + ERROR_CODE_DIALOG +
                ", sid='" + sid + '\'' +
                ", error_code=" + error_code +
                ", error_reason='" + error_reason + '\'' +
                ", error_url='" + error_url + '\'' +
                ", client_theme_version=" + client_theme_version +
                ", android_stable_version=" + android_stable_version +
                ", now_at=" + now_at +
                ", tip_content='" + tip_content + '\'' +
                ", tip_url='" + tip_url + '\'' +
                '}';
    }
}
