/*
 * Carries one voice-room message or seat record. It holds an action string naming the event, a
 * seat number, the occupant's profile, mic and score data, and nested rank, mount, frame and level
 * objects. Each is* action helper compares action with its own fixed string. Since those strings
 * all differ, at most one helper is true for an object, and all are false when action is null or
 * unmatched. isHostSeat reads number. toSeatUser copies the seat-related subset into a new
 * SeatUser.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoom extends BaseProtocol {


    private RoomRank rank_info;//排行榜
    /**
     * The event name tested by the is* helpers below. Matching is exact and case-sensitive.
     */
    private String action;
    private int id;
    private String type;
    private int number;//-1=主持麦位
    private int user_id;
    private String nickname;
    private int sex;//性别
    private String avatar_url;
    /**
     * Copied into SeatUser by toSeatUser. Its codes are not interpreted in this class.
     */
    private int mic_status;
    private String mic_frame_url;
    private int num;//麦上人数
    private String content;
    /**
     * Kept separate from mic_status. It is printed by toString but is not copied into SeatUser.
     */
    private int status;
    private int inviter_id;
    private String nameplate_url;//认证铭牌
    private RoomRank online_rank_info;//在线用户榜
    private Mount mount_info;//座驾信息
    private String enter_svga_url;//进入房间播放的地址
    private AvatarFrameInfo avatar_frame_info;//头像框
    private Level fortune_level_info;
    /**
     * One of the values toSeatUser copies. noble_icon_url and noble_frame_url are not copied.
     */
    private int noble_level;
    private String noble_icon_url;
    private String noble_frame_url;
    private int score;//麦位当前分数
    private int report_time;
    private String score_text;//麦上声浪值显示文案
    /**
     * Printed by toString and not copied into SeatUser.
     */
    private int family_id;
    /**
     * A nested profile with its own accessors. toSeatUser copies the flat fields such as nickname
     * and avatar_url instead of this object.
     */
    private User user;

    /**
     * Not copied by toSeatUser and not printed by toString. It reaches other code only through its
     * getter.
     */
    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public RoomRank getOnline_rank_info() {
        return online_rank_info;
    }

    public void setOnline_rank_info(RoomRank online_rank_info) {
        this.online_rank_info = online_rank_info;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public RoomRank getRank_info() {
        return rank_info;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    /**
     * Only -1 counts. The default 0, when number was never set, and any seat number 0 or higher
     * return false.
     */
    public boolean isHostSeat() {
        return -1 == number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public String getMic_frame_url() {
        return mic_frame_url;
    }

    public void setMic_frame_url(String mic_frame_url) {
        this.mic_frame_url = mic_frame_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(int inviter_id) {
        this.inviter_id = inviter_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    /**
     * The literal comes first, but TextUtils.equals accepts null on either side, so a null action
     * simply returns false.
     */
    public boolean isCreate() {
        return TextUtils.equals("create", action);
    }

    public boolean isClose() {
        return TextUtils.equals("close", action);
    }

    public boolean isUpperMic() {
        return TextUtils.equals("upper_mic", action);
    }

    public boolean isLowerMic() {
        return TextUtils.equals("lower_mic", action);
    }

    /**
     * This tests action for the string "mic_status". It does not read the mic_status field of the
     * same name.
     */
    public boolean isChangeMicStatus() {
        return TextUtils.equals("mic_status", action);
    }

    public boolean isAuthRemind() {
        return TextUtils.equals("auth_remind", action);
    }

    public boolean isInvite() {
        return TextUtils.equals("invite", action);
    }

    public boolean isTips() {
        return TextUtils.equals("tips", action);
    }

    public boolean isAuthResult() {
        return TextUtils.equals("auth_result", action);
    }

    public boolean isMicFrameUpdate() {
        return TextUtils.equals("mic_frame_update", action);
    }

    public boolean isMicScore() {
        return TextUtils.equals("mic_score", action);
    }

    public boolean isKickUser() {
        return TextUtils.equals("kick_user", action);
    }

    public boolean isEnter() {
        return TextUtils.equals("enter", action);
    }

    /**
     * The matched string is "update_rank_info". The rank data itself is in rank_info.
     */
    public boolean isRankUpdate() {
        return TextUtils.equals("update_rank_info", action);
    }

    /**
     * It matches "update_online_rank_info", which contains "update_rank_info" only as part of a
     * longer string. Since equals compares whole strings, the two checks never overlap.
     */
    public boolean isOnlineUpdate() {
        return TextUtils.equals("update_online_rank_info", action);
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    /**
     * Builds a fresh SeatUser on each call and copies eleven values: avatar, user id, seat number,
     * nickname, sex, mic frame, mic status, score, score text, noble level and avatar frame.
     * Action, content, status, inviter, family, user, rank, mount, level and the noble URLs are
     * not carried over. A new field a seat needs must be added here by hand.
     */
    public SeatUser toSeatUser() {
        SeatUser seatUser = new SeatUser();
        seatUser.setAvatar_url(getAvatar_url());
        seatUser.setUser_id(getUser_id());
        seatUser.setNumber(getNumber());
        seatUser.setNickname(getNickname());
        seatUser.setSex(getSex());
        seatUser.setMic_frame_url(getMic_frame_url());
        seatUser.setMic_status(getMic_status());
        seatUser.setScore(getScore());
        seatUser.setScore_text(getScore_text());
        seatUser.setNoble_level(getNoble_level());
        seatUser.setAvatar_frame_info(getAvatar_frame_info());
        return seatUser;
    }

    @Override
    public String toString() {
        // Prints action, id, family, counts, seat, profile and mic fields. Score, rank, mount,
        // level, frame and noble data are left out.
        return "VoiceRoom{" +
                "action='" + action + '\'' +
                ", id=" + id +
                ", family_id=" + family_id +
                ", num=" + num +
                ", number=" + number +
                ", user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar_url='" + avatar_url + '\'' +
                ", mic_status=" + mic_status +
                ", mic_frame_url='" + mic_frame_url + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", inviter_id=" + inviter_id +
                '}';
    }
}
