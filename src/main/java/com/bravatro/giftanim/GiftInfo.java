/*
 * Holds the data for one gift event to be displayed: who sent it to whom, the gift's name, count
 * and animation address, and display hints such as scene type, level and priority. Every setter
 * returns the same instance, so one event can be built in a single chain of calls. The streamer
 * view and the URL builder read it back through the getters.
 */
package com.bravatro.giftanim;

public class GiftInfo {
    private String senderName;
    private String receiverName;
    private String senderAvatar;
    /**
     * Kept apart from senderAvatar: each has its own getter and setter, and neither is derived
     * from the other.
     */
    private String avatar;
    /**
     * The animation address. GiftUrlUtil returns an empty string when this is null or empty, and
     * the streamer then shows only its text banner with no download.
     */
    private String url;
    private String imageUrl;
    private String giftName;
    /**
     * senderId and receiverId are turned into strings and compared with the current user's id in
     * GiftUrlUtil, which decides the frame size requested for the animation.
     */
    private int senderId;
    private int receiverId;
    /**
     * Shown after " x " in the banner, so a count of 3 reads " x 3". No range is enforced, so zero
     * or negative values are displayed as given.
     */
    private int count;
    /**
     * Starts at 1 rather than 0 unless setLevel changes it.
     */
    private int level = 1;
    private int priority;
    /**
     * anonymous backs isPrivate and setPrivate, while anonymousFlag backs isAnonymous and
     * setAnonymous. The two flags are independent, so setting one leaves the other unchanged.
     */
    private boolean anonymous;
    private boolean fullscreen;
    private boolean anonymousFlag = false;
    private long timestamp;
    /**
     * Compared with "chat" and "room" in the streamer view. Either of those values drops the
     * receiver from the banner text, while any other value, including null, names the receiver.
     */
    private String sceneType;
    private String note;

    public GiftInfo setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAvatar() {
        return avatar;
    }

    public GiftInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public int getSenderId() {
        return senderId;
    }

    public GiftInfo setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public GiftInfo setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public int getCount() {
        return count;
    }

    public GiftInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public GiftInfo setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public GiftInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public GiftInfo setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isPrivate() {
        return anonymous;
    }

    public GiftInfo setPrivate(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public GiftInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftInfo setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public GiftInfo setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public boolean isAnonymous() {
        return anonymousFlag;
    }

    public GiftInfo setAnonymous(boolean anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public GiftInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public GiftInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public GiftInfo setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public String getSceneType() {
        return sceneType;
    }

    public GiftInfo setSceneType(String sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    public GiftInfo setNote(String note) {
        this.note = note;
        return this;
    }
}
