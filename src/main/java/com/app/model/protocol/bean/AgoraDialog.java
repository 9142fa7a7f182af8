/*
 * Describes one call between sender and receiver, with the token and channel number needed to join
 * it. Its state is read from the type and action strings through the null-safe TextUtils.equals,
 * so an unset value makes every check false. isICall converts the sender's int id to a string and
 * compares it with the logged-in user id from RuntimeData; with no sender it returns false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/** A voice/video call between sender and receiver; action tells its state. */
public class AgoraDialog extends BaseProtocol {
    private String id;
    private String action;
    private String type;
    private User sender;
    private User receiver;
    private String token;
    private String channel_no;
    private boolean is_support_guess;
    private boolean call; // a one-to-one call rather than a voice room invitation
    private boolean reverseCall;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public User getReceiver() { return receiver; }
    public void setReceiver(User receiver) { this.receiver = receiver; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getChannel_no() { return channel_no; }
    public void setChannel_no(String channel_no) { this.channel_no = channel_no; }
    public boolean isIs_support_guess() { return is_support_guess; }
    public void setIs_support_guess(boolean is_support_guess) { this.is_support_guess = is_support_guess; }
    public boolean isCall() { return call; }
    public void setCall(boolean call) { this.call = call; }
    public boolean isReverseCall() { return reverseCall; }
    public void setReverseCall(boolean reverseCall) { this.reverseCall = reverseCall; }

    /**
     * Only the exact lowercase "audio" matches; any other type, or null, counts as not audio.
     */
    public boolean isAudio() { return TextUtils.equals(type, "audio"); }
    /**
     * Each of these four checks compares action with one fixed word, so at most one of them is
     * true for any action.
     */
    public boolean isClose() { return TextUtils.equals(action, "close"); }
    public boolean isCancel() { return TextUtils.equals(action, "cancel"); }
    public boolean isReject() { return TextUtils.equals(action, "reject"); }
    public boolean isTimeout() { return TextUtils.equals(action, "timeout"); }
    /** True when the logged-in user started this call. */
    public boolean isICall() { return sender != null && String.valueOf(sender.getId()).equals(RuntimeData.getInstance().getUserId()); }
}
