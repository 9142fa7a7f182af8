/*
 * Holds one message envelope in which the model string names the single payload field that carries
 * data, next to shared fields for an error code, a time value and a report URL. The is-methods
 * compare model against fixed keys. getMessages runs through those checks in a fixed order and
 * hands back the matching payload as an untyped Object, so callers must pair the model check with
 * the right cast. No method reads error_code, now_at or report_url when picking a payload.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

public class MessageP {
    private String report_url;
    /**
     * Selects the active payload. Comparisons are exact and case-sensitive, so an unknown key, a
     * key with different casing, or null matches nothing, and getMessages then returns null.
     */
    private String model;
    /**
     * Primitive, so it reads 0 until set; payload selection never looks at it.
     */
    private int error_code;//错误码
    private long now_at;
    /**
     * Direct chats hold ChatMsgDM entries from the dao layer, unlike the group and family chat
     * lists, which hold Chat items.
     */
    private List<ChatMsgDM> chats;
    private LiveFight live_fight;
    private InterAction interaction;
    private Gift gift;
    /**
     * Kept as a list even though getDialog exposes only the first element; getMessages returns the
     * whole list for model "dialog".
     */
    private List<AgoraDialog> dialogs;
    private List<RoomChat> room_chats;
    private RoomRank room_rank;
    private List<Chat> group_chats;
    private List<Chat> family_chats;
    private Room room;
    private MemberGroup group;
    private MemberGroup family;
    private Popup popup;
    private RedPacket red;
    private RechargeOrder order;
    private SystemNotify system_notify;
    private Notify notify;
    private Televisions television;
    private Operation operation;
    private VoiceRoom voice_room;
    private AirDropActivities airdrop;
    /**
     * Uses the same RoomChat element type as room_chats but is chosen by its own key,
     * voice_room_chats.
     */
    private List<RoomChat> voice_room_chats;

    public List<RoomChat> getVoice_room_chats() {
        return voice_room_chats;
    }

    public void setVoice_room_chats(List<RoomChat> voice_room_chats) {
        this.voice_room_chats = voice_room_chats;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    /**
     * A primitive long that reads 0 until set; this class does not fix its unit.
     */
    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public List<ChatMsgDM> getChats() {
        return chats;
    }

    public void setChats(List<ChatMsgDM> chats) {
        this.chats = chats;
    }

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }

    public void setRoom_chats(List<RoomChat> room_chats) {
        this.room_chats = room_chats;
    }

    public RoomRank getRoom_rank() {
        return room_rank;
    }

    public void setRoom_rank(RoomRank room_rank) {
        this.room_rank = room_rank;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public InterAction getInteraction() {
        return interaction;
    }

    public void setInteraction(InterAction interaction) {
        this.interaction = interaction;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public MemberGroup getGroup() {
        return group;
    }

    public void setGroup(MemberGroup group) {
        this.group = group;
    }

    /**
     * TextUtils.equals treats a single null as unequal, and the literal is never null, so a null
     * model makes this and every other is-method return false.
     */
    public boolean isChat() {
        return TextUtils.equals("chat", model);
    }

    public boolean isDialog() {
        return TextUtils.equals("dialog", model);
    }

    public boolean isInterAction() {
        return TextUtils.equals("interaction", model);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", model);
    }

    public boolean isOrder() {
        return TextUtils.equals("order", model);
    }

    public boolean isRoomChats() {
        return TextUtils.equals("room_chats", model);
    }

    public boolean isVoiceRoomChats() {
        return TextUtils.equals("voice_room_chats", model);
    }
    public boolean isLiveFight(){
        return TextUtils.equals("live_fight", model);
    }

    public boolean isRoomRank() {
        return TextUtils.equals("room_rank", model);
    }

    public boolean isRoom() {
        return TextUtils.equals("room", model);
    }

    public boolean isGroupChats() {
        return TextUtils.equals("group_chats", model);
    }

    public boolean isGroup() {
        return TextUtils.equals("group", model);
    }

    public boolean isPopup() {
        return TextUtils.equals("popup", model);
    }

    public boolean isRedPacket() {
        return TextUtils.equals("red", model);
    }

    public boolean isSystemNotify() {
        return TextUtils.equals("system_notify", model);
    }

    public boolean isNotify() {
        return TextUtils.equals("notify", model);
    }

    public boolean isTelevision() {
        return TextUtils.equals("television", model);
    }

    public boolean isOperation() {
        return TextUtils.equals("operation", model);
    }

    public boolean isFamilyChats() {
        return TextUtils.equals("family_chats", model);
    }

    public boolean isFamily() {
        return TextUtils.equals("family", model);
    }

    public boolean isVoiceRoom() {
        return TextUtils.equals("voice_room", model);
    }

    /**
     * Shares the voice_room payload with isVoiceRoom, because getMessages returns the same field
     * for either key. Callers can tell the two apart only through this check.
     */
    public boolean isFullVoiceRoom() {
        return TextUtils.equals("full_voice_room", model);
    }

    public boolean isAirdrop() {
        return TextUtils.equals("airdrop", model);
    }

    /**
     * Returns the first dialog, or null when the list is null or empty. For example, a list of
     * three dialogs yields index 0 and the other two are ignored here.
     */
    public AgoraDialog getDialog() {
        if (dialogs != null && dialogs.size() > 0) {
            return dialogs.get(0);
        }
        return null;
    }

    public List<AgoraDialog> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<AgoraDialog> dialogs) {
        this.dialogs = dialogs;
    }

    public Popup getPopup() {
        return popup;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }

    public SystemNotify getSystem_notify() {
        return system_notify;
    }

    public void setSystem_notify(SystemNotify system_notify) {
        this.system_notify = system_notify;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }

    public MemberGroup getFamily() {
        return family;
    }

    public void setFamily(MemberGroup family) {
        this.family = family;
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    /**
     * Tests the keys top to bottom and returns the field for the first match. It returns null when
     * nothing matches or when the matching field was never set. The keys are all distinct, so
     * order does not change the result, but the type does: chats, room_chats, dialogs,
     * group_chats, family_chats and voice_room_chats come back as lists and the rest as single
     * objects. For example, model "dialog" gives List<AgoraDialog>, not the single item from
     * getDialog.
     */
    public Object getMessages() {
        if (isChat()) {
            return chats;
        }
        if (isRoomChats()) {
            return room_chats;
        }
        if (isRoomRank()) {
            return room_rank;
        }
        if (isRoom()) {
            return room;
        }
        if (isInterAction()) {
            return interaction;
        }
        if (isGift()) {
            return gift;
        }
        if (isDialog()) {
            return dialogs;
        }
        if (isGroupChats()) {
            return group_chats;
        }
        if (isFamilyChats()) {
            return family_chats;
        }
        if (isGroup()) {
            return group;
        }
        if (isPopup()) {
            return popup;
        }
        if (isRedPacket()) {
            return red;
        }
        if (isOrder()) {
            return order;
        }
        if (isSystemNotify()) {
            return system_notify;
        }
        if (isOperation()) {
            return operation;
        }
        if (isFamily()) {
            return family;
        }
        if (isNotify()) {
            return notify;
        }
        if (isTelevision()) {
            return television;
        }
        // The only branch where two model keys map to one field.
        if (isVoiceRoom()||isFullVoiceRoom()){
            return voice_room;
        }
        if(isVoiceRoomChats()){
            return voice_room_chats;
        }
        if(isLiveFight()){
            return live_fight;
        }
        if(isAirdrop()){
            return airdrop;
        }
        // Every key with an is-method has a branch above, so reaching here means model is null or
        // holds a key none of them recognise.
        return null;
    }

    public AirDropActivities getAirdrop() {
        return airdrop;
    }

    public void setAirdrop(AirDropActivities airdrop) {
        this.airdrop = airdrop;
    }

    public Televisions getTelevision() {
        return television;
    }

    public void setTelevision(Televisions television) {
        this.television = television;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public VoiceRoom getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(VoiceRoom voice_room) {
        this.voice_room = voice_room;
    }

    public LiveFight getLive_fight() {
        return live_fight;
    }

    public void setLive_fight(LiveFight live_fight) {
        this.live_fight = live_fight;
    }
}
