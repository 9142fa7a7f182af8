/*
 * Holds setup data for a voice room. It includes the list of room types, default notice and
 * visitor-pattern statuses, the minimum and maximum theme length, a tips text and an id. All
 * members are plain fields with matching getters and setters, and no logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class VoiceRoomPrepare extends BaseProtocol {

    /**
     * Null until set. The getter returns the stored list itself, not a copy.
     */
    private List<VoiceRoomType> types;
    private int default_notice_status;
    private int default_visitor_pattern_status;
    /**
     * Both bounds are 0 when unset, and they are not checked against each other here.
     */
    private int theme_min_length;
    private int theme_max_length;
    private String tips;
    /**
     * Unlike the int id fields of the other room beans, this id is a String.
     */
    private String id;

    public List<VoiceRoomType> getTypes() {
        return types;
    }

    public void setTypes(List<VoiceRoomType> types) {
        this.types = types;
    }

    public int getDefault_notice_status() {
        return default_notice_status;
    }

    public void setDefault_notice_status(int default_notice_status) {
        this.default_notice_status = default_notice_status;
    }

    public int getDefault_visitor_pattern_status() {
        return default_visitor_pattern_status;
    }

    public void setDefault_visitor_pattern_status(int default_visitor_pattern_status) {
        this.default_visitor_pattern_status = default_visitor_pattern_status;
    }

    public int getTheme_min_length() {
        return theme_min_length;
    }

    public void setTheme_min_length(int theme_min_length) {
        this.theme_min_length = theme_min_length;
    }

    public int getTheme_max_length() {
        return theme_max_length;
    }

    public void setTheme_max_length(int theme_max_length) {
        this.theme_max_length = theme_max_length;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
