/*
 * One chat line in a voice room, tagged by an action string and carrying text, an image address,
 * the room id and the sending User. Each is* predicate compares action to one literal, so at most
 * one is true for a given line. generateSystemMessage turns an instance into a local system tip
 * without touching the sender. isNeedClick decides clickability from the sender alone.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

/** A voice room chat line; action tells its kind. */
public class RoomChat {
    /**
     * Null until set; a line whose action is not in the list below matches no predicate.
     */
    private String action;
    private String content;
    private String image_url;
    private String voice_room_id;
    private User sender;

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getVoice_room_id() { return voice_room_id; }
    public void setVoice_room_id(String voice_room_id) { this.voice_room_id = voice_room_id; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }

    /**
     * Overwrites action and content but leaves sender, image_url and voice_room_id as they were.
     * On a fresh instance sender stays null, so isNeedClick then returns false.
     */
    public void generateSystemMessage(String content) { this.action = "system_tip"; this.content = content; }
    /**
     * Matching is exact: an action of "System_tip" or null returns false here and in every
     * predicate below.
     */
    public boolean isSystemTip() { return TextUtils.equals(action, "system_tip"); }
    public boolean isEnter() { return TextUtils.equals(action, "enter"); }
    public boolean isLeave() { return TextUtils.equals(action, "leave"); }
    public boolean isBack() { return TextUtils.equals(action, "back"); }
    public boolean isClose() { return TextUtils.equals(action, "close"); }
    public boolean isNotify() { return TextUtils.equals(action, "notify"); }
    public boolean isRedTip() { return TextUtils.equals(action, "red_tip"); }
    public boolean isGift() { return TextUtils.equals(action, "gift"); }
    public boolean isFollow() { return TextUtils.equals(action, "follow"); }
    public boolean isLike() { return TextUtils.equals(action, "like"); }
    public boolean isForbidden() { return TextUtils.equals(action, "forbidden"); }
    public boolean isRecovery() { return TextUtils.equals(action, "recovery"); }
    public boolean isSetOperator() { return TextUtils.equals(action, "set_operator"); }
    public boolean isKickOut() { return TextUtils.equals(action, "kick_out"); }
    public boolean isTips() { return TextUtils.equals(action, "tips"); }
    /** A line sent by a user (not by the system) opens that user when clicked. */
    public boolean isNeedClick() { return sender != null && sender.getId() > 0; }
}
