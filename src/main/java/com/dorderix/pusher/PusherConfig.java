/*
 * Holds the debug switch and the credentials a push channel reads at init, filled through chained
 * setters.
 */
package com.dorderix.pusher;

/**
 * 推送配置文件，配置APPID和APPKey
 */
public class PusherConfig {

    /**
     * 是否输出日志
     */
    private boolean debug;

    private String channelName;
    private String appId;
    private String appKey;
    private String secondaryKey;
    private String secondaryId;
    private String region;
    private String tag;

    /**
     * Every string starts empty rather than null, so a channel reading an unset credential gets
     * "".
     */
    public PusherConfig(boolean debug) {
        this.channelName = "";
        this.appId = "";
        this.appKey = "";
        this.secondaryKey = "";
        this.secondaryId = "";
        this.region = "";
        this.tag = "";
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Setters return this so calls chain, e.g. new PusherConfig(true).setAppCredentials(name,
     * id).setSecondaryCredentials(id2, key).
     */
    public PusherConfig setAppCredentials(String channelName, String appId) {
        this.channelName = channelName;
        this.appId = appId;
        return this;
    }

    public PusherConfig setSecondaryCredentials(String secondaryId, String secondaryKey) {
        this.secondaryId = secondaryId;
        this.secondaryKey = secondaryKey;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app key is the key given to setSecondaryCredentials.
     */
    public String getAppKey() {
        return this.secondaryKey;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }

    public String getSecondaryId() {
        return this.secondaryId;
    }

    /**
     * region starts empty and no setter in this class changes it.
     */
    public String getRegion() {
        return region;
    }
}
