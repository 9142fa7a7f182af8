/*
 * Holds a family voice room's data on top of VoiceRoomBaseP: the family id and name, report times,
 * status, background, visitor mode, description and online count. Plain accessors carry these
 * fields. Three derived checks, hidden from the JSON mapping by @JSONField, read role and type:
 * isManager tests role, and isInsideVoiceRoom and isFullVoiceRoom compare type with fixed strings.
 * The redirect_url accessors override the base type's, so reads and writes go through this class's
 * field.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class FamilyVoiceRoomP extends VoiceRoomBaseP {

    private int family_id;
    private int report_time;
    private int mic_report_time;
    private String family_name;
    private String redirect_url;
    private int status;
    private int role;
    private String bg_url;
    private boolean is_open;
    private String type;
    private String avatar_url;
    private int visitor_pattern_status;

    public int getRole() {
        return role;
    }

    public int getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(int online_user_num) {
        this.online_user_num = online_user_num;
    }

    private int online_user_num;

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    /**
     * True for role 1 or 2, the same codes Family.isManager accepts, but read from this object's
     * own role field.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    /**
     * TextUtils.equals returns false when type is null, so a room with no type is neither inside
     * nor full; any type other than "inside" or "full" also matches neither check.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isInsideVoiceRoom() {
        return TextUtils.equals(type, "inside");
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isFullVoiceRoom() {
        return TextUtils.equals(type, "full");
    }


    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }


    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getMic_report_time() {
        return mic_report_time;
    }

    public void setMic_report_time(int mic_report_time) {
        this.mic_report_time = mic_report_time;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }


    /**
     * Overrides the base accessor, so callers holding a VoiceRoomBaseP read and write this class's
     * redirect_url field.
     */
    @Override
    public String getRedirect_url() {
        return redirect_url;
    }

    @Override
    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }


}
