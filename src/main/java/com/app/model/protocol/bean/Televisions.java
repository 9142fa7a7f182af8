/*
 * Carries one headline entry: the sender's profile, the other party's profile, text content,
 * display time, a jump URL and two gradient colours. Besides plain accessors, isHeadLines,
 * isGiftStyle and isMan turn the type, style and sex codes into booleans. getContent removes every
 * "#avatar#" marker from the stored text on each read and leaves the field unchanged. The fields
 * start with defaults: seconds is 3, and the colours run from #FFF7FC to #FFE4E4. A setter
 * replaces a default with whatever it is given, null included.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

/**
 * 头条详情
 */
public class Televisions extends BaseProtocol {

    private int id;
    //headlines=头条
    private String type;
    //头像地址
    private String avatar_url;
    //头像标志
    private String avatar;
    /**
     * Stored and returned as given. Nothing in this class reads it.
     */
    private String avatar_tag_url;
    //用户昵称:
    private String nickname;
    //VIP标志
    private String noble_icon_url;

    /**
     * Returned as stored. Unlike the colours, it has no default.
     */
    private String bg_url;
    //年龄
    private int age;
    //性别:1=男
    private int sex;
    //用户ID
    private int user_id;
    //内容
    private String content;
    //持续几秒:
    private int seconds = 3;
    //跳转地址:
    private String rule_url;

    /**
     * start_color and end_color start non-null, so a reader gets a usable colour until a setter
     * overwrites it.
     */
    private String start_color = "#FFF7FC";
    private String end_color = "#FFE4E4";
    //	是否隐身:
    private boolean is_anonymous;
    //头像框url
    private String avatar_frame_url;
    //对方头像
    private String other_avatar_url;

    // 对方ID
    private int other_user_id;
    //样式:礼物=gift
    private String style;
    //对方头像框url
    private String other_avatar_frame_url;

    //对方性别
    private int other_sex;
    //对方是否隐身:
    private boolean other_is_anonymous;

    /**
     * An exact, case-sensitive match on "headlines". A null or differently cased type returns
     * false.
     */
    public boolean isHeadLines() {
        return TextUtils.equals(type, "headlines");
    }

    /**
     * Like isHeadLines, but it tests style against "gift".
     */
    public boolean isGiftStyle() {
        return TextUtils.equals(style, "gift");
    }

    /**
     * Only the code 1 returns true. 0, the default when sex was never set, and any other code
     * return false.
     */
    public boolean isMan() {
        return 1 == sex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getAvatar_tag_url() {
        return avatar_tag_url;
    }

    public void setAvatar_tag_url(String avatar_tag_url) {
        this.avatar_tag_url = avatar_tag_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        // Returns null when content was never set.
        if (content != null && content.contains("#avatar#")) {
            // replaceAll takes a regular expression, but "#avatar#" contains no special
            // characters, so every occurrence is removed literally. For example, "#avatar# sent a
            // gift" becomes " sent a gift", and the leading space is kept.
            return content.replaceAll("#avatar#", "");
        }
        // Text without the marker comes back as stored, with no copy or trimming.
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getRule_url() {
        return rule_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    /**
     * The user id accessors read and write this class's own user_id field.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the same field as isIs_anonymous below. setIs_anonymous is the only setter for it.
     */
    public boolean isAnonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    /**
     * Gives the stored value, which is "#FFF7FC" unless a setter replaced it.
     */
    public String getStart_color() {

        return start_color;
    }

    public void setStart_color(String start_color) {
        this.start_color = start_color;
    }

    public String getEnd_color() {
        return end_color;
    }

    public void setEnd_color(String end_color) {
        this.end_color = end_color;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setOther_is_anonymous(boolean other_is_anonymous) {
        this.other_is_anonymous = other_is_anonymous;
    }

    /**
     * Duplicates isAnonymous. Either getter reflects setIs_anonymous.
     */
    public boolean isIs_anonymous() {
        return is_anonymous;
    }

    public String getOther_avatar_frame_url() {
        return other_avatar_frame_url;
    }

    public void setOther_avatar_frame_url(String other_avatar_frame_url) {
        this.other_avatar_frame_url = other_avatar_frame_url;
    }

    /**
     * other_is_anonymous has only this getter and its setter. It has no short alias like
     * isAnonymous.
     */
    public boolean isOther_is_anonymous() {
        return other_is_anonymous;
    }

    public int getOther_sex() {
        return other_sex;
    }

    public void setOther_sex(int other_sex) {
        this.other_sex = other_sex;
    }

    @Override
    public String toString() {
        // Prints content raw, with any "#avatar#" markers still in it, unlike getContent. The
        // other party's fields, style and avatar_frame_url are not printed.
        return "Televisions{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatar_tag_url='" + avatar_tag_url + '\'' +
                ", nickname='" + nickname + '\'' +
                ", noble_icon_url='" + noble_icon_url + '\'' +
                ", bg_url='" + bg_url + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                ", user_id=" + user_id +
                ", content='" + content + '\'' +
                ", seconds=" + seconds +
                ", rule_url='" + rule_url + '\'' +
                ", start_color='" + start_color + '\'' +
                ", end_color='" + end_color + '\'' +
                ", is_anonymous=" + is_anonymous +
                '}';
    }
}
