/*
 * Describes one banner: its style string, its text, avatar and noble icon, a click target with a
 * button label, a real-person status number and a display duration. The three predicates at the
 * end compare style against fixed literals with TextUtils.equals. At most one of them can be true,
 * and a null or unknown style makes all three false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

/** A top notification banner (style normal_one, normal_two, throw_ball ...). */
public class Notify {
    private String style;
    private String title;
    private String content;
    private String avatar_url;
    private String noble_icon;
    private String click_url;
    private String button_content;
    private int real_person_status;
    /**
     * An integer whose unit is not stated here; it defaults to 0 when unset.
     */
    private int duration;

    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getNoble_icon() { return noble_icon; }
    public void setNoble_icon(String noble_icon) { this.noble_icon = noble_icon; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public String getButton_content() { return button_content; }
    public void setButton_content(String button_content) { this.button_content = button_content; }
    public int getReal_person_status() { return real_person_status; }
    public void setReal_person_status(int real_person_status) { this.real_person_status = real_person_status; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    /**
     * The comparison is exact and case sensitive: a style of "Normal_one" returns false.
     */
    public boolean isNormalStyleOne() { return TextUtils.equals(style, "normal_one"); }
    public boolean isNormalStyleTwo() { return TextUtils.equals(style, "normal_two"); }
    public boolean isThrowBall() { return TextUtils.equals(style, "throw_ball"); }
}
