/*
 * Carries the state of a falling-gift activity as sent by the server: level icons and text,
 * status, progress, button timeout, receive state and a support flag. It also holds one local
 * flag, isWs, that records whether the object arrived over websocket. shouldShowAirdrop combines
 * that local flag with the server's is_support. Callers must set isWs through setWs before asking
 * whether to show the entry, because the flag starts as false.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class AirDropActivities extends BaseProtocol {
    /* Fields */
    private String level_icon_url;          /* 天降礼物中用户等级图标 */
    private String id;                      /* 资源id */
    private int level;                      /* 天降礼物中用户等级 */
    private int status;                     /* 天降礼物活动状态 */
    private int progress_bar;               /* 天降礼物进度 */
    private String level_text;              /* 天降礼物中用户等级文案 */
    private String status_text;             /* 活动状态文案 */
    private int timeout;                    /* 天降礼物按钮可点击时长 */
    private boolean show_big_icon;          /* 是否展示大图标样式 */
    private String level_big_icon_svga_url; /* 等级大图标svga地址 */
    private String level_big_icon_url;      /* 等级大图标png图片 */
    private boolean receive_status;         /* 领取状态 */
    private boolean is_support;             /* 是否支持该功能 */


    /**
     * Set locally rather than read from JSON; the JSONField annotation keeps this flag and
     * its accessors out of serialization, so a server key cannot set it.
     */
    private @JSONField(serialize = false, deserialize = false)
    boolean isWs;//标识是否是走websocket传递过来的

    /**
     * Reads the local websocket marker. Like setWs and shouldShowAirdrop, it carries the same
     * JSONField exclusion, so no extra key appears when the object is serialized.
     */
    public @JSONField(serialize = false, deserialize = false)
    boolean isWs() {
        return isWs;
    }

    /**
     * Callers that build this object from a websocket push should call setWs(true). Until they do,
     * shouldShowAirdrop treats the object as not coming from websocket.
     */
    public @JSONField(serialize = false, deserialize = false)
    void setWs(boolean ws) {
        isWs = ws;
    }

    /**
     * The doubled prefix keeps the bean property name as is_support, which matches the field and
     * its key.
     */
    public boolean isIs_support() {
        return is_support;
    }

    /**
     * True only when is_support is true and isWs is false. So is_support=true with isWs=false
     * gives true; is_support=false, or isWs=true, gives false whatever the other value is.
     */
    public @JSONField(serialize = false, deserialize = false)
    boolean shouldShowAirdrop() {
        return is_support && !isWs;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public boolean isReceive_status() {
        return receive_status;
    }

    public void setReceive_status(boolean receive_status) {
        this.receive_status = receive_status;
    }

    public String getLevel_big_icon_svga_url() {
        return level_big_icon_svga_url;
    }

    public void setLevel_big_icon_svga_url(String level_big_icon_svga_url) {
        this.level_big_icon_svga_url = level_big_icon_svga_url;
    }

    public String getLevel_big_icon_url() {
        return level_big_icon_url;
    }

    public void setLevel_big_icon_url(String level_big_icon_url) {
        this.level_big_icon_url = level_big_icon_url;
    }

    public boolean isShow_big_icon() {
        return show_big_icon;
    }

    public void setShow_big_icon(boolean show_big_icon) {
        this.show_big_icon = show_big_icon;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public String getLevel_text() {
        return level_text;
    }

    public void setLevel_text(String level_text) {
        this.level_text = level_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
