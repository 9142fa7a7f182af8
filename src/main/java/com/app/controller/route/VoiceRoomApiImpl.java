/*
 * Maps each VoiceRoomApi call onto one post, with ints sent as decimal text, nulls as empty values
 * and pairs in the order written. The calls that take a raw Class pass it straight to HTTPCaller,
 * so the answer is parsed into whatever VoiceRoomBaseP subtype the caller names, and the callback
 * must accept it. fetchUserList works out its page by itself instead of through page().
 */
package com.app.controller.route;

import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomPrepare;

/**
 * VoiceRoomApi over HTTP: each method is one request to /api/voice_rooms/<method in snake case> (voice rooms: rooms,
 * seats, chat, barrage, rankings).
 */
public class VoiceRoomApiImpl extends HttpService implements VoiceRoomApi {
    public VoiceRoomApiImpl() {
        super("voice_rooms");
    }

    /**
     * cls decides the response type; because the Class is raw, passing a class the callback does
     * not take is not caught at compile time.
     */
    @Override
    public void fetchRoomModel(int accessIndex, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // The int goes as decimal text; e.g. 12 sends room_id=12.
        post("fetch_room_model", cls, callback, "room_id", accessIndex);
    }

    @Override
    public void fetchRoomDetail(String id_rtc, RequestDataCallback<VoiceRoomDetail> callback) {
        // The string is sent unchanged, and null gives room_id with an empty value.
        post("fetch_room_detail", VoiceRoomDetail.class, callback, "room_id", id_rtc);
    }

    @Override
    public void changeSeatState(int uid, int targetUid, RequestDataCallback<BaseProtocol> callback) {
        // Two int pairs, both sent as decimal text.
        post("change_seat_state", BaseProtocol.class, callback, "room_id", uid, "number", targetUid);
    }

    @Override
    public void fetchUserAtSeat(int sourceId, int targetId, RequestDataCallback<User> callback) {
        post("fetch_user_at_seat", User.class, callback, "room_id", sourceId, "user_id", targetId);
    }

    @Override
    public void fetchSeatDetail(int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_seat_detail", BaseProtocol.class, callback, "room_id", targetId);
    }

    @Override
    public void takeSeat(int sourceId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("take_seat", BaseProtocol.class, callback, "room_id", sourceId, "seat", targetId);
    }

    @Override
    public void applyForSeat(int roomId, int position, RequestDataCallback<BaseProtocol> callback) {
        post("apply_for_seat", BaseProtocol.class, callback, "room_id", roomId, "seat", position);
    }

    @Override
    public void leaveSeat(int targetId, int source, RequestDataCallback<BaseProtocol> callback) {
        post("leave_seat", BaseProtocol.class, callback, "room_id", targetId, "seat", source);
    }

    @Override
    public void fetchSeatInfo(int targetRoomId, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_seat_info", BaseProtocol.class, callback, "room_id", targetRoomId);
    }

    @Override
    public void fetchSeatBase(int targetRoomId, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_seat_base", BaseProtocol.class, callback, "room_id", targetRoomId);
    }

    /**
     * Same raw-Class pattern as fetchRoomModel, with one int parameter.
     */
    @Override
    public void fetchRoomType(int targetId, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post("fetch_room_type", cls, callback, "family_id", targetId);
    }

    @Override
    public void prepareRoom(String sortKey, RequestDataCallback<VoiceRoomPrepare> callback) {
        // sortKey is sent as given.
        post("prepare_room", VoiceRoomPrepare.class, callback, "room_id", sortKey);
    }

    @Override
    public void fetchRoomByType(int friendProfileId, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        post("fetch_room_by_type", cls, callback, "room_id", friendProfileId);
    }

    @Override
    public void sendSeatMessage(int messageType, int targetSeatPosition, String content,
            RequestDataCallback<BaseProtocol> callback) {
        // Three pairs: two ints as text and the content string, with null content sending an empty
        // value.
        post("send_seat_message", BaseProtocol.class, callback, "type", messageType, "number", targetSeatPosition,
                "content", content);
    }

    @Override
    public void muteSeat(int roomId, int seatId, RequestDataCallback<BaseProtocol> callback) {
        post("mute_seat", BaseProtocol.class, callback, "room_id", roomId, "seat", seatId);
    }

    @Override
    public void sendBarrage(String content, String color, String position, RequestDataCallback<BarrageMessage> callback) {
        // Three string pairs in order, with no int conversion here.
        post("send_barrage", BarrageMessage.class, callback, "room_id", content, "content_type", color,
                "content", position);
    }

    @Override
    public void inviteSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("invite_seat", BaseProtocol.class, callback, "room_id", roomId, "user_id", targetId);
    }

    @Override
    public void getSeatCount(int targetRoomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("get_seat_count", BaseProtocol.class, callback, "room_id", targetRoomId, "seat", targetId);
    }

    @Override
    public void fetchSeatMembers(int targetRoomId, int targetId, int pageSize,
            RequestDataCallback<BaseProtocol> callback) {
        // target_room_id appears only in this call; all three ints go as decimal text.
        post("fetch_seat_members", BaseProtocol.class, callback, "target_room_id", targetRoomId, "target_id", targetId,
                "page_size", pageSize);
    }

    @Override
    public void fetchUserList(int targetId, UserListP userListP, String cls, RequestDataCallback<UserListP> callback) {
        // Asks for the next page only when a list with users is held: e.g. current page 2 with
        // users sends page=3, while a null list or null users sends page=1. cls goes out as type.
        post("fetch_user_list", UserListP.class, callback, "room_id", targetId,
                "page", userListP == null || userListP.getUsers() == null ? 1 : userListP.getCurrent_page() + 1, "type", cls);
    }

    @Override
    public void fetchChatList(String targetRoomId, RequestDataCallback<RoomChatListP> callback) {
        // The string is sent unchanged.
        post("fetch_chat_list", RoomChatListP.class, callback, "room_id", targetRoomId);
    }

    @Override
    public void setSeatLimit(int age, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("set_seat_limit", BaseProtocol.class, callback, "room_id", age, "user_id", targetId);
    }

    @Override
    public void fetchRoomUsers(int page, String pageSize, RequestDataCallback<UserListP> callback) {
        // page goes as text and pageSize as the string given.
        post("fetch_room_users", UserListP.class, callback, "room_id", page, "relation", pageSize);
    }

    @Override
    public void kickSeat(int groupId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("kick_seat", BaseProtocol.class, callback, "room_id", groupId, "seat", targetId);
    }

    @Override
    public void fetchAuthList(int targetId, RequestDataCallback<VoiceAuthListP> callback) {
        post("fetch_auth_list", VoiceAuthListP.class, callback, "target_id", targetId);
    }

    @Override
    public void fetchRoomUsersByTag(int page, String pageSize, String tagsStr, RequestDataCallback<UserListP> callback) {
        // Three pairs; the two strings are sent as given.
        post("fetch_room_users_by_tag", UserListP.class, callback, "room_id", page, "tag", pageSize,
                "time_range", tagsStr);
    }

    @Override
    public void lockSeat(int targetRoomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("lock_seat", BaseProtocol.class, callback, "room_id", targetRoomId, "on_seat", targetId);
    }

    @Override
    public void unlockSeat(int age, int targetId, RequestDataCallback<BaseProtocol> callback) {
        post("unlock_seat", BaseProtocol.class, callback, "room_id", age, "seat", targetId);
    }

    @Override
    public void createRoom(String roomName, String userId, String token, String cover, String abstractDesc, Class cls,
            RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // Five string pairs in order; cls picks the response class, as in fetchRoomModel.
        post("create_room", cls, callback, "room_id", roomName, "theme", userId, "notification", token,
                "stranger", cover, "room_type", abstractDesc);
    }

    @Override
    public void closeSeat(int id, RequestDataCallback<BaseProtocol> callback) {
        // Only an id pair.
        post("close_seat", BaseProtocol.class, callback, "id", id);
    }
}
