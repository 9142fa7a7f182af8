/*
 * Carries the summary of a finished voice room as a response protocol: the theme, an avatar, the
 * viewer's role, the user count, ready-made duration and activity score texts, and the
 * contribution ranking. Every field has a plain getter and setter that does no checking.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** Summary of a finished voice room. */
public class VoiceRoomDetail extends BaseProtocol {
    private String theme;
    private String avatar_url;
    private int role;
    private int user_num;
    private String duration_text;
    private String active_score_text;
    /**
     * Holds whatever list reference was set, or null when none was; the getter hands back that
     * same reference, so the caller and this object share one list.
     */
    private List<User> contribute_rank;

    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getUser_num() { return user_num; }
    public void setUser_num(int user_num) { this.user_num = user_num; }
    public String getDuration_text() { return duration_text; }
    public void setDuration_text(String duration_text) { this.duration_text = duration_text; }
    public String getActive_score_text() { return active_score_text; }
    public void setActive_score_text(String active_score_text) { this.active_score_text = active_score_text; }
    public List<User> getContribute_rank() { return contribute_rank; }
    public void setContribute_rank(List<User> contribute_rank) { this.contribute_rank = contribute_rank; }
}
