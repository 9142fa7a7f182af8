/*
 * Holds the payload of one interaction message as a flat set of fields, filled through setters and
 * read through getters. The string action decides which kind of message an instance is. Callers
 * test the kind with the isX methods, each of which compares action with one fixed literal through
 * TextUtils.equals, and then read whichever fields that kind uses. No method reads or writes more
 * than one field or checks that fields agree, so nothing links, for example,
 * system_red_packet_progress to isSystemRedPacketProgress.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterAction extends BaseProtocol {

    /**
     * Every isX check below compares only this field, and all their literals differ, so for any
     * one action value at most one check returns true; with action "fans", for example, only
     * isNewFans does.
     */
    private String action;
    private int duration;
    private String content;
    private int status;
    private String title;
    private String avatar_url;
    private String click_url;
    /**
     * Separate from intimacy_upgrade_info below, even though both are IntimacyInfo; setting one
     * never touches the other.
     */
    private IntimacyInfo intimacy_info;
    private String type;

    private boolean guide_follow;
    private String dialog_id;
    /**
     * Declared as long while every other numeric field here is int, so values past the int range
     * keep their full width.
     */
    private long created_at;

    private int num;
    private String sub_title;
    private int user_id;
    /**
     * Kept by reference: setUsers stores the caller's list and getUsers returns that same object,
     * so changes to it show up in this instance and in toString.
     */
    private List<User> users;

    private int sub_tip_num;
    private String tip;
    private String icon_url;
    private boolean is_block_district;

    private int follow_me_num;

    private String button_content;

    /**
     * Holds a second IntimacyInfo that is independent of intimacy_info; toString does not print
     * it.
     */
    private IntimacyInfo intimacy_upgrade_info;

    private String describe;

    private String image_url;

    /**
     * The fully qualified type names the same class as the RedPacketProgress used by the accessors
     * below, because both resolve in this package.
     */
    private com.app.model.protocol.bean.RedPacketProgress system_red_packet_progress;

    public RedPacketProgress getSystem_red_packet_progress() {
        return system_red_packet_progress;
    }

    public void setSystem_red_packet_progress(RedPacketProgress system_red_packet_progress) {
        this.system_red_packet_progress = system_red_packet_progress;
    }

    private String svga_url;

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * Overrides the BaseProtocol accessor and reads this class's own user_id field, the same one
     * toString prints.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    /**
     * TextUtils.equals is true only when both values are null or hold the same characters, and the
     * literal is never null, so a null action returns false. The match is exact and
     * case-sensitive: "Input_Status" fails.
     */
    public boolean isInputtStatus() {
        return TextUtils.equals("input_status", action);
    }

    public boolean isVisitor() {
        return TextUtils.equals("visitor", action);
    }

    public boolean isDailyBonus() {
        return TextUtils.equals("daily_bonus", action);
    }

    public boolean isIntimacy() {
        return TextUtils.equals("intimacy", action);
    }

    public boolean isFeedNotice() {
        return TextUtils.equals("feed_notice", action);
    }

    public boolean isFollowFeedNotify() {
        return TextUtils.equals("follow_feed_notify", action);
    }

    /**
     * Returns true only for the literal chat_guide; the method name and the literal differ.
     */
    public boolean isNewMessageGuide() {
        return TextUtils.equals("chat_guide", action);
    }

    public boolean isTodayFate() {
        return TextUtils.equals("today_fate", action);
    }

    public boolean isSystemRedPacketProgress() {
        return TextUtils.equals("system_red_packet_progress", action);
    }

    public boolean isDisturb() {
        return TextUtils.equals("disturb", action);
    }

    public boolean isFreeChatCard() {
        return TextUtils.equals("free_chat_card", action);
    }

    /**
     * Returns true only for the literal fans.
     */
    public boolean isNewFans() {
        return TextUtils.equals("fans", action);
    }

    public boolean isGuideUpdateProfile() {
        return TextUtils.equals("guide_update_profile", action);
    }

    /**
     * Returns true only for rob_throw_ball. The comparison covers the whole string, so this check
     * and isCloseThrowBall can never both match.
     */
    public boolean isRabThrowBall() {
        return TextUtils.equals("rob_throw_ball", action);
    }

    public boolean isCloseThrowBall() {
        return TextUtils.equals("close_throw_ball", action);
    }

    public boolean isBlockLogin() {
        return TextUtils.equals("block_login", action);
    }

    public boolean isRemoveGuide() {
        return TextUtils.equals("remove_guide", action);
    }

    public boolean isCloseNewbieTaskGuide() {
        return TextUtils.equals("close_newbie_task_guide", action);
    }

    /**
     * Returns true only for the exact string close_online_paring.
     */
    public boolean isCloseOnlineParing() {
        return TextUtils.equals("close_online_paring", action);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getSub_tip_num() {
        return sub_tip_num;
    }

    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    public boolean isIs_block_district() {
        return is_block_district;
    }

    public void setIs_block_district(boolean is_block_district) {
        this.is_block_district = is_block_district;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public IntimacyInfo getIntimacy_upgrade_info() {
        return intimacy_upgrade_info;
    }

    public void setIntimacy_upgrade_info(IntimacyInfo intimacy_upgrade_info) {
        this.intimacy_upgrade_info = intimacy_upgrade_info;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * The argument order is the reverse of the other checks, but TextUtils.equals gives the same
     * answer either way, so a null action still returns false.
     */
    public boolean isSuperExposure() {
        return TextUtils.equals(this.action, "super_exposure");
    }

    /**
     * Prints action, created_at, user_id, the counters, texts and urls, users, type, guide_follow,
     * dialog_id and intimacy_info. None of the fields declared from sub_tip_num onward appear, so
     * log lines cannot confirm tip, icon_url, svga_url or the red-packet progress. users is
     * printed with each User's own toString.
     */
    @Override
    public String toString() {
        return "InterAction{" +
                "action='" + action + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", status=" + status +
                ", num=" + num +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", duration=" + duration +
                ", avatar_url='" + avatar_url + '\'' +
                ", click_url='" + click_url + '\'' +
                ", users=" + users +
                ", type='" + type + '\'' +
                ", guide_follow=" + guide_follow +
                ", dialog_id='" + dialog_id + '\'' +
                ", intimacy_info=" + intimacy_info +
                '}';
    }
}
