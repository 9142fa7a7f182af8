/*
 * Declares voice-room server calls: loading room models and details, preparing and creating rooms,
 * and seat actions such as taking, leaving, locking, muting and kicking. It also covers barrage
 * messages, room user lists and chat lists. Each call reports through a RequestDataCallback, and
 * the four room-loading calls pair a Class with a callback typed to some VoiceRoomBaseP subtype.
 * Sixteen methods have empty default bodies.
 */
package com.app.controller;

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

public interface VoiceRoomApi {

    /**
     * Nothing in the signature ties the raw Class to the callback's VoiceRoomBaseP subtype, so
     * keeping them consistent is left to the caller. fetchRoomType, fetchRoomByType and createRoom
     * follow the same pattern.
     */
    void fetchRoomModel(int accessIndex, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    /**
     * Room detail is looked up by a String id, whereas the seat calls below take int ids.
     */
    void fetchRoomDetail(String id_rtc, RequestDataCallback<VoiceRoomDetail> callback);

    void changeSeatState(int uid, int targetUid, RequestDataCallback<BaseProtocol> callback);

    void fetchUserAtSeat(int sourceId, int targetId, RequestDataCallback<User> callback);

    void fetchSeatDetail(int targetId, RequestDataCallback<BaseProtocol> callback);

    void takeSeat(int sourceId, int targetId, RequestDataCallback<BaseProtocol> callback);

    void applyForSeat(int roomId, int position, RequestDataCallback<BaseProtocol> callback);

    void leaveSeat(int targetId, int source, RequestDataCallback<BaseProtocol> callback);

    void fetchSeatInfo(int targetRoomId, RequestDataCallback<BaseProtocol> callback);

    void fetchSeatBase(int targetRoomId, RequestDataCallback<BaseProtocol> callback);

    void fetchRoomType(int targetId, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void prepareRoom(String sortKey, RequestDataCallback<VoiceRoomPrepare> callback);

    void fetchRoomByType(int friendProfileId, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    /**
     * This and every later default method has an empty body, so unless an implementation overrides
     * it, the call does nothing and its callback is never invoked.
     */
    default void sendSeatMessage(int messageType, int targetSeatPosition, String content, RequestDataCallback<BaseProtocol> callback) {
    }

    default void muteSeat(int roomId, int seatId, RequestDataCallback<BaseProtocol> callback) {
    }

    default void sendBarrage(String content, String color, String position, RequestDataCallback<BarrageMessage> callback) {
    }

    default void inviteSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    default void getSeatCount(int targetRoomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    default void fetchSeatMembers(int targetRoomId, int targetId, int pageSize, RequestDataCallback<BaseProtocol> callback) {
    }

    /**
     * Here cls is a String, unlike the Class taken by the room-loading calls.
     */
    default void fetchUserList(int targetId, UserListP userListP, String cls, RequestDataCallback<UserListP> callback) {
    }

    default void fetchChatList(String targetRoomId, RequestDataCallback<RoomChatListP> callback) {
    }

    default void setSeatLimit(int age, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    /**
     * The page size is a String in this method and in fetchRoomUsersByTag.
     */
    default void fetchRoomUsers(int page, String pageSize, RequestDataCallback<UserListP> callback) {
    }

    default void kickSeat(int groupId, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    default void fetchAuthList(int targetId, RequestDataCallback<VoiceAuthListP> callback) {
    }

    default void fetchRoomUsersByTag(int page, String pageSize, String tagsStr, RequestDataCallback<UserListP> callback) {
    }

    default void lockSeat(int targetRoomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    default void unlockSeat(int age, int targetId, RequestDataCallback<BaseProtocol> callback) {
    }

    /**
     * createRoom is the only abstract method among the later declarations, so every implementation
     * must provide it.
     */
    void createRoom(String roomName, String userId, String token, String cover, String abstractDesc, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    default void closeSeat(int id, RequestDataCallback<BaseProtocol> callback) {
    }
}
