/*
 * Holds a voice room's base state: its id and theme, token and channel number, the role value, the
 * host and the mic seats as SeatUser objects, rank data, auth count, default mic status and a
 * system notice. All fields but one are plain properties reached through their getters and
 * setters. The exception is the isOnlineUserDialog flag.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class VoiceRoomBaseP extends BaseProtocol {

    private int id;//房间ID
    private String theme;
    private String token;//授权码
    private String channel_no;//频道号
    private int voice_room_role;//语音房间角色
    /**
     * Kept apart from mics, so the host is not expected to appear in that list.
     */
    private SeatUser host;//房主
    /**
     * Null until setMics is called. getMics returns this same list object, so changes a caller
     * makes to it change this room's seats.
     */
    private List<SeatUser> mics;//麦位
    /**
     * Stored and returned as received. No code here interprets it.
     */
    private int auth_num;
    private RoomRank rank_info;//排行榜
    private RoomRank online_rank_info;//在线用户榜
    /**
     * Stored as a raw int code with no constants or helpers in this class.
     */
    private int default_mic_status;
    /**
     * Initialised to false and kept out of JSON on both accessors. Unlike the other fields, it
     * has no underscore-style name and acts as a local UI flag.
     */
    private boolean isOnlineUserDialog = false;
    private SystemNotice system_notice;//系统公告

    /**
     * The getter and setter each carry the annotation, so neither the output nor the input side of
     * fastjson touches this flag. It keeps the value last set locally, false at first.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isOnlineUserDialog() {
        return isOnlineUserDialog;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setOnlineUserDialog(boolean onlineUserDialog) {
        isOnlineUserDialog = onlineUserDialog;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }

    public RoomRank getRank_info() {
        return rank_info;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
    }

    public RoomRank getOnline_rank_info() {
        return online_rank_info;
    }

    public void setOnline_rank_info(RoomRank online_rank_info) {
        this.online_rank_info = online_rank_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public int getVoice_room_role() {
        return voice_room_role;
    }

    public void setVoice_room_role(int voice_room_role) {
        this.voice_room_role = voice_room_role;
    }

    public SeatUser getHost() {
        return host;
    }

    public void setHost(SeatUser host) {
        this.host = host;
    }

    /**
     * Gives the live list, not a copy, and it may be null.
     */
    public List<SeatUser> getMics() {
        return mics;
    }

    public void setMics(List<SeatUser> mics) {
        this.mics = mics;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }

    public int getDefault_mic_status() {
        return default_mic_status;
    }

    public void setDefault_mic_status(int default_mic_status) {
        this.default_mic_status = default_mic_status;
    }
}
