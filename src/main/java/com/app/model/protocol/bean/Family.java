/*
 * Holds one family's data as a bean mapped by fastjson. Plain getter and setter pairs carry the
 * family's identity, member counts, ranking text, join limits, voice-room flags and decoration
 * URLs. A few derived methods read the role, status and visitor_pattern_status integers to answer
 * questions about standing in the family. Methods annotated with @JSONField(serialize = false,
 * deserialize = false) are skipped by the JSON mapping, so they neither appear in output nor
 * receive input. A Family is either built empty for the parser to fill, or seeded from a
 * MemberGroup, which copies six fields and leaves the rest at their defaults. getLevel_icon_url
 * and getTags compute their result from stored fields instead of returning one field as is.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Nested beans such as GuideInfo, FamilyVoiceRoomP, Level, User, Button, TagInfo and Banner are
 * held by reference, and no accessor copies them, so a list passed to setMembers or setBanners is
 * the very list later returned.
 */
public class Family extends BaseProtocol {
    public boolean isIs_show_avatar_frame() {
        return is_show_avatar_frame;
    }

    public void setIs_show_avatar_frame(boolean is_show_avatar_frame) {
        this.is_show_avatar_frame = is_show_avatar_frame;
    }

    private boolean is_show_avatar_frame;

    private GuideInfo guide_info;

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    /**
     * The FamilyVoiceRoomP keeps its own role field, separate from role here, so isManager on this
     * object and on voice_room can give different answers.
     */
    private FamilyVoiceRoomP voice_room;

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(FamilyVoiceRoomP voice_room) {
        this.voice_room = voice_room;
    }

    private List<Banner> banners;
    private String action;
    private int id;//公会ID
    private int voice_room_id;
    private String name;//公会名称
    private String avatar_url;//公会头像
    private String descriptions;//公会描述
    private int user_num;
    private Button button_info;//button文案
    private int active_score;
    private Level level_info;
    private User patriarch_info;
    private String rank;//公会排名
    private String mention_color;
    private String blur_avatar_url;
    private String week_rank;//周榜
    private List<User> members;
    private String update_type;
    private String top_price_text;
    /**
     * Role code read by isPatriarch (1), isElder (2), isInFamily (1, 2 or 3) and isTourist (4);
     * the default 0 matches none of them.
     */
    private int role;
    private String role_text;
    private String auth_num_text;
    private int auth_num;
    private String auth_click_url;
    private String from;
    /**
     * Status code read by isAuth (0), isAlreadyIgnore (2), isAlreadyJoinFamily (3), isExit (4),
     * isKickOut (5) and isFamilyDissolution (6); a value of 1 or anything above 6 makes every one
     * of them false.
     */
    private int status;
    private String status_text;
    private String active_score_text;
    private boolean sign_in;
    private boolean is_join;
    private boolean is_support_voice_room;
    private int level;

    /**
     * Deprecated along with its getter and setter; avatar_frame_info is a separate field, and
     * neither is ever filled from the other.
     */
    @Deprecated
    private String avatar_frame_url;
    private AvatarFrameInfo avatar_frame_info;
    private String decorate_url;

    public int getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    private int auth_type;

    public int getLimit_join() {
        return limit_join;
    }

    public void setLimit_join(int limit_join) {
        this.limit_join = limit_join;
    }

    private int limit_join;

    public int getLimit_fortune_level() {
        return limit_fortune_level;
    }

    public void setLimit_fortune_level(int limit_fortune_level) {
        this.limit_fortune_level = limit_fortune_level;
    }

    public int getLimit_charm_level() {
        return limit_charm_level;
    }

    public void setLimit_charm_level(int limit_charm_level) {
        this.limit_charm_level = limit_charm_level;
    }

    private int limit_fortune_level;
    private int limit_charm_level;
    /**
     * A single tag; getTags wraps it in a list for callers that want a list.
     */
    private TagInfo tag;
    private String rank_text;
    private List<String> chat_top_tags;//顶部标签
    private int max_user_num;
    private String chat_bg_url;//聊天背景
    private String redPacketId;
    /**
     * Tested for 1 by isOpenTourist; it is independent of role, so isOpenTourist and isTourist can
     * each be true or false regardless of the other.
     */
    private int visitor_pattern_status;

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    private int voice_room_status;
    private boolean can_create_voice_room;
    private String contribute_avatar_url;
    private String auth_tip_text;


    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getVoice_room_report_time() {
        return voice_room_report_time;
    }

    public void setVoice_room_report_time(int voice_room_report_time) {
        this.voice_room_report_time = voice_room_report_time;
    }

    private int report_time;
    private int voice_room_report_time;

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public Family() {

    }

    /**
     * Copies id (from getFamily_id), name, avatar_url, descriptions, level_icon_url and from; a
     * null argument throws NullPointerException on the first call. Every other field keeps its
     * default, so role 0 makes isInFamily false, status 0 makes isAuth true, and v1_level_icon_url
     * stays null, so getLevel_icon_url returns the copied level_icon_url.
     */
    public Family(MemberGroup conversation) {
        this.id = conversation.getFamily_id();
        this.name = conversation.getName();
        this.avatar_url = conversation.getAvatar_url();
        this.descriptions = conversation.getDescriptions();
        this.level_icon_url = conversation.getLevel_icon_url();
        this.from = conversation.getFrom();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getActive_score() {
        return active_score;
    }

    public void setActive_score(int active_score) {
        this.active_score = active_score;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public User getPatriarch_info() {
        return patriarch_info;
    }

    public void setPatriarch_info(User patriarch_info) {
        this.patriarch_info = patriarch_info;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(String week_rank) {
        this.week_rank = week_rank;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no members; any change the
     * caller makes shows up in this object.
     */
    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * True only for role 1 or 2, by delegating to isPatriarch and isElder; a role 3 member passes
     * isInFamily but is not a manager.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isManager() {
        return isPatriarch() || isElder();
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }


    @JSONField(serialize = false, deserialize = false)
    public boolean isPatriarch() {
        return this.role == 1;
    }


    @JSONField(serialize = false, deserialize = false)
    public boolean isElder() {
        return this.role == 2;
    }

    /**
     * Accepts roles 1 to 3 only, so role 4 (isTourist) and the default 0 both return false.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isInFamily() {
        return role == 1 || role == 2 || role == 3;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isKickOut() {
        return status == 5;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isFamilyDissolution() {
        return status == 6;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isAlreadyJoinFamily() {
        return status == 3;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isExit() {
        return status == 4;
    }

    /**
     * Because status 0 is also the int default, this returns true for any Family whose status was
     * never set or was absent from the parsed JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isAuth() {
        return status == 0;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isAlreadyIgnore() {
        return status == 2;
    }


    /**
     * Builds a new list on every call, holding tag at index 0, or an empty list when tag is null.
     * The list never has more than one element, and changing it leaves tag untouched.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<TagInfo> getTags() {
        List<TagInfo> tags = new ArrayList<>();
        if (tag != null) {
            tags.add(0, tag);
        }
        return tags;
    }


    public String getRank_text() {
        return rank_text;
    }

    public void setRank_text(String rank_text) {
        this.rank_text = rank_text;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getBlur_avatar_url() {
        return blur_avatar_url;
    }

    public void setBlur_avatar_url(String blur_avatar_url) {
        this.blur_avatar_url = blur_avatar_url;
    }

    public int getMax_user_num() {
        return max_user_num;
    }

    public void setMax_user_num(int max_user_num) {
        this.max_user_num = max_user_num;
    }

    public String getChat_bg_url() {
        return chat_bg_url;
    }

    public void setChat_bg_url(String chat_bg_url) {
        this.chat_bg_url = chat_bg_url;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public Button getButton_info() {
        return button_info;
    }

    public void setButton_info(Button button_info) {
        this.button_info = button_info;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }


    /**
     * Compares visitor_pattern_status with 1; any other value, including the default 0, returns
     * false.
     */
    public boolean isOpenTourist() {
        return visitor_pattern_status == 1;
    }

    /**
     * Role 4 lies outside the 1 to 3 range that isInFamily accepts, so a tourist is never counted
     * as in the family.
     */
    public boolean isTourist() {
        return role == 4;
    }


    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
    }


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public void setIs_support_voice_room(boolean is_support_voice_room) {
        this.is_support_voice_room = is_support_voice_room;
    }

    /**
     * Prefers v1_level_icon_url whenever TextUtils.isEmpty finds it neither null nor "". For
     * example, v1 null with level_icon_url "a.png" returns "a.png", while v1 "b.png" returns
     * "b.png" whatever level_icon_url holds.
     */
    public String getLevel_icon_url() {
        if (!TextUtils.isEmpty(v1_level_icon_url)) {
            return v1_level_icon_url;
        }
        return level_icon_url;
    }

    /**
     * A value set here is hidden from getLevel_icon_url for as long as v1_level_icon_url is
     * non-empty.
     */
    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    private String level_icon_url;

    /**
     * Returns the raw v1 field, without the fallback that getLevel_icon_url applies.
     */
    public String getV1_level_icon_url() {
        return v1_level_icon_url;
    }

    public void setV1_level_icon_url(String v1_level_icon_url) {
        this.v1_level_icon_url = v1_level_icon_url;
    }

    private String v1_level_icon_url;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    @Deprecated
    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    @Deprecated
    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public String getDecorate_url() {
        return decorate_url;
    }

    public void setDecorate_url(String decorate_url) {
        this.decorate_url = decorate_url;
    }
}
