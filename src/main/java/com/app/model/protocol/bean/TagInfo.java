/*
 * Holds one tag's display data as plain string fields. It is filled either through the no-argument
 * constructor and setters, or through the two-argument constructor. The only derived value is
 * isSvga, which reads tag_type.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TagInfo {
    private String icon;
    private String click_url;
    private String name;
    private String bg_color;
    private String tagvalue;
    private String tagtitle;
    private String tag_type;//标签样式类型 ：svga=动效标签
    private String icon_url;
    private String tag_url;

    public TagInfo() {
    }

    /**
     * Sets only the title and value. Every other field stays null until its setter is called.
     */
    public TagInfo(String tagtitle, String tagvalue) {
        this.tagtitle = tagtitle;
        this.tagvalue = tagvalue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    public void setTagvalue(String tagvalue) {
        this.tagvalue = tagvalue;
    }

    public String getTagtitle() {
        return tagtitle;
    }

    public void setTagtitle(String tagtitle) {
        this.tagtitle = tagtitle;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    /**
     * Kept out of JSON, as the VoiceRoomBaseP dialog flag is; the annotation is applied
     * to this derived value, not to any stored field.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isSvga() {
        // Compares against a fixed, case-sensitive literal, so a null tag_type, "SVGA" or any
        // other value gives false. Only the exact string "svga" gives true.
        return TextUtils.equals(tag_type, "svga");
    }
}
