/*
 * Extends CoreUser with all the data one user can carry: a family role, three Level badges, an
 * avatar frame, a diamond balance as a UserItem, a tag, and noble data. It also holds real-person
 * and teenager status, moderation flags, voice room mic state and role, follower counts, menus, a
 * Family and the newbie banner. The fields are set independently, and the helpers at the end only
 * read role, voice_room_role, mic_status and real_person_status; they never change state. Because
 * ints default to 0, a User missing these keys is not real-person certified, belongs to no family,
 * and counts as a voice room listener with a closed mic.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A user as the backend sends it (profile, levels, noble, family and voice room roles). */
public class User extends CoreUser {
    /**
     * The family role number checked by the helpers below. It is 0 when absent, and none of
     * isPatriarch, isElder or isInFamily accepts 0.
     */
    private int role;
    private String role_text;
    /**
     * Three separate Level objects, each null when not sent, so callers must check a badge for
     * null before reading from it.
     */
    private Level charm_level_info;
    private Level fortune_level_info;
    private Level live_level_info;
    private AvatarFrameInfo avatar_frame_info;
    /**
     * The diamond balance reuses UserItem, the same type RechargeOrder uses for its balance.
     */
    private UserItem diamond_info;
    private TagInfo tag;
    private String description;
    /**
     * noble_level and the noble flag are stored separately; isNoble returns the flag alone, not
     * noble_level > 0.
     */
    private int noble_level;
    private boolean noble;
    private String noble_icon_url;
    private String noble_icon_svga_url;
    private String full_noble_icon_url;
    private String chat_noble_icon_url;
    private String noble_frame_url;
    private String nameplate_url;
    /**
     * The value 1 means certified, as isRealAuthPerson shows; other values are only passed
     * through.
     */
    private int real_person_status;
    private String real_person_status_text;
    private int teenager_status;
    private String score_text;
    private String punish_free_num_text;
    /**
     * Moderation flags, all false when absent.
     */
    private boolean forbidden;
    private boolean is_black;
    private boolean is_visitor;
    /**
     * mic_status and voice_room_role drive isMicOpen, isVoiceRoomListener and isAnchor at the end.
     */
    private int mic_status;
    private int voice_room_role;
    private int disturb_status;
    /**
     * The total follower count is a String while the new count is an int, so only the new count
     * supports arithmetic without parsing.
     */
    private String follow_me_num;
    private int new_follow_me_num;
    /**
     * Two menu lists, both null when absent and returned as stored.
     */
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private Family family;
    private NewbieTaskGuide newbie_task_guide;

    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getRole_text() { return role_text; }
    public void setRole_text(String role_text) { this.role_text = role_text; }
    public Level getCharm_level_info() { return charm_level_info; }
    public void setCharm_level_info(Level charm_level_info) { this.charm_level_info = charm_level_info; }
    public Level getFortune_level_info() { return fortune_level_info; }
    public void setFortune_level_info(Level fortune_level_info) { this.fortune_level_info = fortune_level_info; }
    public Level getLive_level_info() { return live_level_info; }
    public void setLive_level_info(Level live_level_info) { this.live_level_info = live_level_info; }
    public AvatarFrameInfo getAvatar_frame_info() { return avatar_frame_info; }
    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) { this.avatar_frame_info = avatar_frame_info; }
    public UserItem getDiamond_info() { return diamond_info; }
    public void setDiamond_info(UserItem diamond_info) { this.diamond_info = diamond_info; }
    public TagInfo getTag() { return tag; }
    public void setTag(TagInfo tag) { this.tag = tag; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getNoble_level() { return noble_level; }
    public void setNoble_level(int noble_level) { this.noble_level = noble_level; }
    public boolean isNoble() { return noble; }
    public void setNoble(boolean noble) { this.noble = noble; }
    public String getNoble_icon_url() { return noble_icon_url; }
    public void setNoble_icon_url(String noble_icon_url) { this.noble_icon_url = noble_icon_url; }
    public String getNoble_icon_svga_url() { return noble_icon_svga_url; }
    public void setNoble_icon_svga_url(String noble_icon_svga_url) { this.noble_icon_svga_url = noble_icon_svga_url; }
    public String getFull_noble_icon_url() { return full_noble_icon_url; }
    public void setFull_noble_icon_url(String full_noble_icon_url) { this.full_noble_icon_url = full_noble_icon_url; }
    public String getChat_noble_icon_url() { return chat_noble_icon_url; }
    public void setChat_noble_icon_url(String chat_noble_icon_url) { this.chat_noble_icon_url = chat_noble_icon_url; }
    public String getNoble_frame_url() { return noble_frame_url; }
    public void setNoble_frame_url(String noble_frame_url) { this.noble_frame_url = noble_frame_url; }
    public String getNameplate_url() { return nameplate_url; }
    public void setNameplate_url(String nameplate_url) { this.nameplate_url = nameplate_url; }
    public int getReal_person_status() { return real_person_status; }
    public void setReal_person_status(int real_person_status) { this.real_person_status = real_person_status; }
    public String getReal_person_status_text() { return real_person_status_text; }
    public int getTeenager_status() { return teenager_status; }
    public void setTeenager_status(int teenager_status) { this.teenager_status = teenager_status; }
    public void setReal_person_status_text(String real_person_status_text) { this.real_person_status_text = real_person_status_text; }
    public String getScore_text() { return score_text; }
    public void setScore_text(String score_text) { this.score_text = score_text; }
    public String getPunish_free_num_text() { return punish_free_num_text; }
    public void setPunish_free_num_text(String punish_free_num_text) { this.punish_free_num_text = punish_free_num_text; }
    public boolean isForbidden() { return forbidden; }
    public void setForbidden(boolean forbidden) { this.forbidden = forbidden; }
    public boolean isIs_black() { return is_black; }
    public void setIs_black(boolean is_black) { this.is_black = is_black; }
    public boolean isIs_visitor() { return is_visitor; }
    public void setIs_visitor(boolean is_visitor) { this.is_visitor = is_visitor; }
    public int getMic_status() { return mic_status; }
    public void setMic_status(int mic_status) { this.mic_status = mic_status; }
    public int getVoice_room_role() { return voice_room_role; }
    public void setVoice_room_role(int voice_room_role) { this.voice_room_role = voice_room_role; }
    public int getDisturb_status() { return disturb_status; }
    public void setDisturb_status(int disturb_status) { this.disturb_status = disturb_status; }
    public String getFollow_me_num() { return follow_me_num; }
    public void setFollow_me_num(String follow_me_num) { this.follow_me_num = follow_me_num; }
    public int getNew_follow_me_num() { return new_follow_me_num; }
    public void setNew_follow_me_num(int new_follow_me_num) { this.new_follow_me_num = new_follow_me_num; }
    public List<AppMenu> getMenus() { return menus; }
    public void setMenus(List<AppMenu> menus) { this.menus = menus; }
    public List<AppMenu> getTop_menus() { return top_menus; }
    public void setTop_menus(List<AppMenu> top_menus) { this.top_menus = top_menus; }
    public Family getFamily() { return family; }
    public void setFamily(Family family) { this.family = family; }
    public NewbieTaskGuide getNewbie_task_guide() { return newbie_task_guide; }
    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) { this.newbie_task_guide = newbie_task_guide; }

    /**
     * Delegates to CoreUser.getNickname, so the shown name is exactly the nickname, and it is null
     * if the nickname is null.
     */
    public String getShowName() { return getNickname(); }
    /**
     * Example: a status of 1 gives true, while 0 or 2 give false.
     */
    public boolean isRealAuthPerson() { return real_person_status == 1; }
    /** Family roles as in Family: 1 patriarch, 2 elder, 3 member, 4 tourist. */
    public boolean isPatriarch() { return role == 1; }
    public boolean isElder() { return role == 2; }
    /**
     * True for roles 1 and 2 only; isFamilyManager below makes the same check by delegating here.
     */
    public boolean isManager() { return role == 1 || role == 2; }
    public boolean isFamilyManager() { return isManager(); }
    /**
     * Role 4 and the default 0 both give false, so visitors and users without family data count as
     * outside any family.
     */
    public boolean isInFamily() { return role == 1 || role == 2 || role == 3; }
    /** Voice room roles: 0 listener, 1 on a mic seat, 2 host; mic_status 1 means the mic is open. */
    public boolean isVoiceRoomListener() { return voice_room_role == 0; }
    /**
     * Example: voice_room_role 2 gives true here and false for isVoiceRoomListener. Role 1 gives
     * false for both, so a user on a seat is neither listener nor host by these checks.
     */
    public boolean isAnchor() { return voice_room_role == 2; }
    /**
     * Only the value 1 counts as open; 0 and every other number read as closed.
     */
    public boolean isMicOpen() { return mic_status == 1; }
}
