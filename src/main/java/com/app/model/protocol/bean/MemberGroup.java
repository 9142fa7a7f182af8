/*
 * Holds one group or family message: a string action that names the event, plus the sender, the
 * ids and the display fields used by that event. Most isX methods compare action with one literal;
 * isInsideVoiceRoom and isFullVoiceRoom test the separate type field instead. All the accessors
 * get or set one field, with no validation and no link between fields.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class MemberGroup extends BaseProtocol {
    /**
     * Stored as an int, while id below is a String; the two are separate values.
     */
    private int family_id;

    /**
     * Independent of descriptions below; setting one leaves the other unchanged.
     */
    private String describe;
    private String file_url;
    private String id;
    /**
     * Drives every isX check except the two that read type, and each of those checks returns false
     * when action is null.
     */
    private String action;
    private String content;
    private String action_chat_id;
    /**
     * Held as one String; this class never splits or parses it.
     */
    private String manager_user_ids;
    /**
     * A nested User that toString prints through string concatenation, so a null sender shows as
     * "null".
     */
    private User sender;

    private String click_url;

    private int role;
    private boolean can_create_voice_room;

    private String avatar_url;
    private String name;
    private String descriptions;
    private String level_icon_url;

    private String from;

    private int voice_room_id;

    /**
     * Tested only by isInsideVoiceRoom and isFullVoiceRoom, never by the action checks.
     */
    private String type;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public String getManager_user_ids() {
        return manager_user_ids;
    }

    public void setManager_user_ids(String manager_user_ids) {
        this.manager_user_ids = manager_user_ids;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    /**
     * TextUtils.equals with a non-null literal returns false for a null action, and the match is
     * exact and case-sensitive.
     */
    public boolean isEnter() {
        return TextUtils.equals("enter", action);
    }

    public boolean isJoin() {
        return TextUtils.equals("join", action);
    }

    public boolean isAuthRemind() {
        return TextUtils.equals("auth_remind", action);
    }

    public boolean isKick() {
        return TextUtils.equals("kick", action);
    }

    public boolean isDisband() {
        return TextUtils.equals("disband", action);
    }

    public boolean isSetElder() {
        return TextUtils.equals("set_elder", action);
    }

    public boolean isCancelElder() {
        return TextUtils.equals("cancel_elder", action);
    }

    public boolean isUpdateName() {
        return TextUtils.equals("update_name", action);
    }

    /**
     * Returns true only for the literal contribute_avatar; the method name and the literal differ.
     */
    public boolean isUpdateRankAvatar() {
        return TextUtils.equals("contribute_avatar", action);
    }

    public boolean isPunish() {
        return TextUtils.equals("punish", action);
    }

    public boolean isUpdateRole() {
        return TextUtils.equals("update_role", action);
    }

    public boolean isCloseVoiceRoom() {
        return TextUtils.equals("close_voice_room", action);
    }

    public boolean isUpdateVoiceRoomDes() {
        return TextUtils.equals("voice_room_describe", action);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCloseVisitorPattern() {
        return TextUtils.equals("close_visitor_pattern", action);
    }

    public boolean isRecommend() {
        return TextUtils.equals("recommend", action);
    }

    /**
     * This check and the two type checks after it carry the JSONField annotation, while the action
     * checks above it do not.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isCreateVoiceRoom() {
        return TextUtils.equals("create_voice_room", action);
    }

    /**
     * Tests type, not action, so it can be true together with any of the action checks; "inside"
     * and "full" are mutually exclusive.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isInsideVoiceRoom() {
        return TextUtils.equals("inside", type);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isFullVoiceRoom() {
        return TextUtils.equals("full", type);
    }

    /**
     * Prints id, action, content, action_chat_id, manager_user_ids, sender, family_id, click_url
     * and file_url. The role, voice-room and display fields are left out.
     */
    @Override
    public String toString() {
        return "MemberGroup{" +
                "id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                ", action_chat_id='" + action_chat_id + '\'' +
                ", manager_user_ids='" + manager_user_ids + '\'' +
                ", sender=" + sender +
                ", family_id=" + family_id +
                ", click_url='" + click_url + '\'' +
                ", file_url='" + file_url + '\'' +
                '}';
    }
}
