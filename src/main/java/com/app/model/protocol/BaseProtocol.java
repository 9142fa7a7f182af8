/*
 * Shared response base that adds tip-popup, red-packet and recharge payloads, a user id and a
 * mobile number to the CoreListProtocol fields. It also adds error codes for popups and a few
 * features. Its predicates compare the inherited error code or inspect the popup's style.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;

public class BaseProtocol extends CoreListProtocol {

    /**
     * Instance finals excluded from JSON in both directions, so they never appear in output and
     * are never overwritten on parse.
     */
    @JSONField(serialize = false, deserialize = false)
    public final int ErrorTipPopup = -2;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorThrowBall = -301;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorVideoSpeed = -302;

    @JSONField(serialize = false, deserialize = false)
    public final int ErrorVoiceSpeed = -303;

    private TipPopup tip_popup;

    private RedPacket red;

    // 用户充值
    private Recharge recharge;
    private int user_id;
    private String mobile;

    public TipPopup getTip_popup() {
        return this.tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

	public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    /**
     * Relies only on the inherited error code being -2; the popup payload itself is not checked.
     */
    public boolean isTipPopupError() {
        return ErrorTipPopup == getError_code();
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isBannedTipPopupError() {
        TipPopup tipPopup = getTip_popup();
        return null != tipPopup && "block_login".equals(tipPopup.getStyle());
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    @Deprecated
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
