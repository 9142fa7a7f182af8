/*
 * Keeps the client-side seat state of a voice room and turns pushed room events into seat, mic and
 * role updates. setRoom rebuilds a table from user id to SeatUser out of the room's host and mic
 * list. onDataChanged applies each pushed VoiceRoom event to that table, to the room's host and
 * mic list, to the Agora engine for the current user, and to the two callback views. Seat requests
 * go through VoiceRoomApi, and statusCallback, shared by kickFromSeat and takeSeat, notifies the
 * seat view and sets status code 1 on success.
 */
package com.app.voicehall.room;

import android.text.TextUtils;

import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.voicehall.callback.SeatStatusCallback;
import com.app.voicehall.callback.VoiceRoomCallback;
import com.app.xagoravideo.AgoraEngineManager;
import com.bravatro.kiwi.navigation.BaseNavigator;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class VoiceRoomPresenter extends BasePresenter2 implements EventListener {


    /**
     * Must be set before mic-status or auth-remind events arrive, because those paths call it
     * directly.
     */
    private SeatStatusCallback view;
    public boolean isJoined = false;
    /**
     * Mirrors the last value passed to setMicOn.
     */
    public boolean isMicOn = false;

    /**
     * Must be set before upper-mic, lower-mic and invite events arrive, because those paths call
     * it directly.
     */
    private VoiceRoomCallback seatView;

    private VoiceRoomBaseP room;

    /**
     * Keyed by user id, not seat number. It is created in setRoom, so before that getSeatUser
     * returns null and puts and removes are ignored. Hashtable rejects null values, so putSeatUser
     * with a null seat throws.
     */
    private Hashtable<Integer, SeatUser> seatUsers;
    private SeatUserStatus userStatus = null;
    private VoiceRoomApi controller;

    public VoiceRoomPresenter() {
        registerEvents();
        userStatus = new SeatUserStatus();
        controller = AppServiceFacade.getVoiceRoomApi();
    }

    public void setSeatView(VoiceRoomCallback seatView) {
        this.seatView = seatView;
    }

    public void setView(SeatStatusCallback view) {
        this.view = view;
    }


    protected void registerEvents() {
        // onDataChanged also accepts the "full_voice_room" key, although only "voice_room" is
        // registered here.
        ControllerHub.getInstance().register(this.getClass(), "voice_room", false, this);
    }

    /**
     * Synchronized so the table is not cleared and refilled by two callers at once; the loops that
     * follow only log.
     */
    public synchronized void setRoom(VoiceRoomBaseP room) {
        this.room = room;
        if (null == seatUsers) {
            seatUsers = new Hashtable<>();
        }
        seatUsers.clear();
        fillSeatUsers();

        for (Map.Entry<Integer, SeatUser> seatUserEntry : seatUsers.entrySet()) {
            MLog.d("jdoe", "id==>seatuser " + seatUserEntry.getKey() + " ==> " + seatUserEntry.getValue());
        }

        MLog.d("jdoe", "=================");
        // A null room still leaves the table cleared.
        if (null == room || null == room.getMics()) {
            return;
        }
        for (SeatUser seatUser : room.getMics()) {
            MLog.d("jdoe", "num==>seatuser " + seatUser.getNumber() + " ==> " + seatUser);
        }
        MLog.d("jdoe", "----------------");
    }

    public VoiceRoomBaseP getRoom() {
        return room;
    }

    public SeatUserStatus getUserStatus() {
        return userStatus;
    }

    /**
     * Fill seat users by voice room
     */
    private void fillSeatUsers() {
        if (null == room) {
            return;
        }
        //host
        if (null != room.getHost()) {
            // The host goes in first, so a mic entry with the same user id replaces it. Seats
            // blanked by clearSeatUser have user id 0 and all share key 0.
            seatUsers.put(room.getHost().getUser_id(), room.getHost());
        }
        if (null == room.getMics()) {
            return;
        }
        for (SeatUser seatUser : room.getMics()) {
            seatUsers.put(seatUser.getUser_id(), seatUser);
        }
    }

    public SeatUser getSeatUser(int userId) {
        if (seatUsers == null) {
            return null;
        }
        return seatUsers.get(userId);
    }

    public void putSeatUser(int userId, SeatUser seatUser) {
        if (seatUsers != null) {
            seatUsers.put(userId, seatUser);
        }
    }

    public void removeSeatUser(int userId) {
        if (seatUsers != null) {
            seatUsers.remove(userId);
        }
    }

    /**
     * Returns 0 without a room; callers treat any id below 1 as no room.
     */
    public int getRoomId() {
        if (room == null) {
            return 0;
        }
        return room.getId();
    }

    /**
     * Does nothing when there is no room; the reply goes to statusCallback.
     */
    public void kickFromSeat(int number) {
        if (getRoomId() < 1) {
            return;
        }

        controller.changeSeatState(getRoomId(), number, statusCallback);
    }

    /**
     * Sends nothing to the server; it only passes role 2 and the current user's id to
     * updateAgoraRole.
     */
    public void requestSelfSeat() {
        updateAgoraRole(2, RuntimeData.getInstance().getUserId());
    }

    public void exitRoom() {
        controller.fetchSeatBase(getRoomId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol response) {

            }
        });
    }

    public void sendSeatRequest(int type, int number, String avatarUrl) {
        controller.sendSeatMessage(type, number, avatarUrl, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol response) {
                // Shows the response's error_reason whenever checkCallbackData accepts the
                // response.
                if (checkCallbackData(response, false)) {
                    showToast(response.getError_reason());
                }
            }
        });
    }


    /**
     * Uses room id 0 when no room is set.
     */
    public void fetchRoomInfo(RequestDataCallback<BaseProtocol> callBack) {
        controller.fetchSeatDetail(getRoomId(), callBack);
    }

    public void fetchSeatUsers(RequestDataCallback<BaseProtocol> callBack) {
        controller.fetchSeatInfo(getRoomId(), callBack);
    }

    /**
     * Events are handled in list order, and every element must be a VoiceRoom. Each event runs
     * only the first branch whose kind check matches.
     */
    @Override
    public void onDataChanged(String key, List data) {
        if (!TextUtils.equals(key, "voice_room")) {
            if (!TextUtils.equals(key, "full_voice_room")) {
                return;
            }
        }
        if (data == null) {
            return;
        }

        //处理用户列表数据
        for (Object obj : data) {
            VoiceRoom sse = (VoiceRoom) obj;
            SeatUser seatUser = sse.toSeatUser();

            if (sse.isUpperMic()) {
                MLog.d("voice_room", seatUser.toString());

                //上麦房
                SeatUser blankSeatUser = new SeatUser();
                // The user's previous seat, as seatView reports it, is emptied first through a
                // blank SeatUser. Example: a user moving from seat 3 to seat 5 clears seat 3, then
                // fills seat 5.
                blankSeatUser.setNumber(seatView.getSeatStatus(seatUser.getUser_id()));
                seatView.onUserLeftSeat(blankSeatUser);

                // The table is updated before the room lists and the views.
                putSeatUser(sse.getUser_id(), seatUser);
                // 更新数据 刷新主播的位置
                if (seatUser.getNumber() != 0) {
                    // Number 0 means no seat, so the room's host and mic list are left as they
                    // are.
                    updateSeatUser(seatUser, false);
                }
                //设置角色
                updateAgoraRole(1, String.valueOf(sse.getUser_id()));
                // 更新座位
                seatView.onUserJoinedSeat(seatUser);

                // For the current user: status 2, mic turned off, then muted unless the room's
                // default_mic_status is 1.
                if (TextUtils.equals(String.valueOf(sse.getUser_id()), RuntimeData.getInstance().getUserId())) {
                    // 当前user 用户上麦 更新状态
                    updateUserStatus(2);
                    // 设置当前 Mic 不可用
                    setMicOn(false);
                    if (getRoom() != null) {
                        // Mic 非 自由麦 咪麦状态
                        setAgoraMicMuted(getRoom().getDefault_mic_status() != 1);
                    }
                }
            } else if (sse.isLowerMic()) {
                //下麦
                if (seatUser.getNumber() == 0) {
                    // A lower-mic event without a seat number takes the number the seat view
                    // reports for that user.
                    seatUser.setNumber(seatView.getSeatStatus(seatUser.getUser_id()));
                }
                seatView.onUserLeftSeat(seatUser);

                removeSeatUser(sse.getUser_id());
                // 更新数据 刷新主播的位置
                if (seatUser.getNumber() != 0) {
                    // remove = true blanks the matching host or mic entry in the room model.
                    updateSeatUser(seatUser, true);
                }
                //角色改变
                updateAgoraRole(2, String.valueOf(sse.getUser_id()));

                if (TextUtils.equals(String.valueOf(sse.getUser_id()), RuntimeData.getInstance().getUserId())) {
                    updateUserStatus(0);
                }
            } else if (sse.isChangeMicStatus()) {
                if (TextUtils.equals("" + sse.getUser_id(), RuntimeData.getInstance().getUserId())) {
                    // A mic_status of 1 means unmuted; any other value mutes the engine and the
                    // view.
                    setAgoraMicMuted(sse.getMic_status() != 1);
                    view.onSeatMuteChanged(sse.getMic_status() != 1);
                }
                SeatUser userAtSeat = getSeatUser(sse.getUser_id());
                // Other users' seats are refreshed by passing the updated seat to onUserJoinedSeat
                // again.
                if (userAtSeat != null) {
                    userAtSeat.setMic_status(sse.getMic_status());
                    seatView.onUserJoinedSeat(userAtSeat);
                }
            } else if (sse.isAuthRemind()) {
                //上麦数修改
                int micNum = sse.getNum();
                // auth_num is stored only when a room exists, but the view is notified either way.
                if (room != null) {
                    room.setAuth_num(micNum);
                }
                view.onSeatIndexChanged(micNum);
            } else if (sse.isInvite()) {//受邀请房间改变
                seatView.onRoomUpdated(sse);
            } else if (sse.isTips()) {
                // Tips are shown only while a room with a positive id is set.
                if (room != null && getRoomId() > 0) {
                    showToast(sse.getContent());
                }
            } else if (sse.isAuthResult()) {
                // Result status 2 resets the current user's status code to 0; the content is shown
                // as a toast in every case.
                if (sse.getStatus() == 2) {
                    updateUserStatus(0);
                }
                //提示内容
                showToast(sse.getContent());
            } else if (sse.isMicFrameUpdate()) {
                SeatUser seatUser2 = getSeatUser(sse.getUser_id());
                if (seatUser2 != null) {
                    seatUser2.setMic_frame_url(sse.getMic_frame_url());
                    seatView.onUserJoinedSeat(seatUser2);
                }
            } else if (sse.isMicScore()) {
                SeatUser seatUser2 = getSeatUser(sse.getUser_id());
                if (seatUser2 != null) {
                    seatUser2.setScore_text(sse.getScore_text());
                    seatView.onUserJoinedSeat(seatUser2);
                }
            }
        }
    }

    /**
     * Maps a seat number onto the room model: -1 is the host, and n >= 1 is mics index n - 1.
     * Example: number 3 is index 2, which is ignored when mics has only 2 entries. Removal blanks
     * the existing entry in place, so the mic list keeps its length.
     */
    private void updateSeatUser(SeatUser seatUser, boolean remove) {
        if (seatUser == null || getRoom() == null) {
            return;
        }
        if (remove) {
            SeatUser dataUser = null;
            if (seatUser.getNumber() == -1) {
                dataUser = getRoom().getHost();
            } else {
                int totalSize = getRoom().getMics() == null ? 0 : getRoom().getMics().size();
                int position = seatUser.getNumber() - 1;
                dataUser = position >= 0 && position < totalSize ? getRoom().getMics().get(position) : null;
            }
            clearSeatUser(dataUser);
        } else {
            if (seatUser.getNumber() == -1) {
                getRoom().setHost(seatUser);
            } else {
                int totalSize = getRoom().getMics() == null ? 0 : getRoom().getMics().size();
                int position = seatUser.getNumber() - 1;
                if (position >= 0 && position < totalSize) {
                    getRoom().getMics().set(position, seatUser);
                }
            }
        }
    }

    /**
     * Blanks the seat's user fields in place; its seat number is kept, so the slot itself stays.
     */
    private void clearSeatUser(SeatUser dataUser) {
        if (dataUser == null) {
            return;
        }
        dataUser.setSex(0);
        dataUser.setUser_id(0);
        dataUser.setNickname("");
        dataUser.setAvatar_url("");
        dataUser.setMic_frame_url("");
        dataUser.setMic_status(0);
        dataUser.setScore(0);
        dataUser.setScore_text("");
    }

    /**
     * When view is null the status is not updated at all, not only left unreported.
     */
    public synchronized void updateUserStatus(int userStatusf) {
        if (userStatus != null) {
            if (view != null) {
                userStatus.updateStatus(userStatusf);
                view.onSeatUserStatusChanged(userStatus);

            }
        }
    }

    // role: 1 为上麦，2 为下麦
    private void updateAgoraRole(int role, String userId) {
        // Only the current user's role changes, and only while the engine is in a channel whose
        // profile is 3.
        if (TextUtils.equals(userId, RuntimeData.getInstance().getUserId())) {
            //修改角色
            if (AgoraEngineManager.getInstance().isInChannel()) {
                if (AgoraEngineManager.getInstance().getChannelProfile() == 3) {
                    AgoraEngineManager.getInstance().setClientRole(role);
                }
            }
        }
    }

    @Override
    public void onSeatCountChanged(int seatCount) {
    }

    /**
     * Updates the engine first, then the field.
     */
    public void setMicOn(boolean micOn) {
        AgoraEngineManager.getInstance().setMicOn(micOn);
        isMicOn = micOn;
    }

    public void setAgoraMicMuted(boolean mute) {
        AgoraEngineManager.getInstance().setMicMuted(mute);
    }

    @Override
    public BaseView getView() {
        return null;
    }

    public void showToast(String toast) {
        AppServiceFacade.getFacade().showToast(toast);
    }

    private RequestDataCallback<BaseProtocol> statusCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object object) {
            handleResponse((BaseProtocol) object);
        }

        // The toast is shown for both success and failure once checkCallbackData accepts the
        // response.
        public void handleResponse(BaseProtocol response) {
            super.dataCallback(response);
            if (checkCallbackData(response, false)) {
                if (response.isSuccess()) {
                    seatView.onRoomJoined();
                    updateUserStatus(1);
                }
                showToast(response.getError_reason());
            }
        }
    };


    /**
     * 当前用户是否能够发起上麦请求
     */
    public boolean canApplySeat() {
        // Returns true when there is no room or status; otherwise only when the status code is -2.
        if (room != null && userStatus != null) {
            if (userStatus.getStatus() != -2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前用户是否位于麦位上
     */
    public boolean isOnSeat() {
        if (room != null && userStatus != null) {
            if (userStatus.getStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前用户是否位于排麦状态
     */
    public boolean isWaitingForSeat() {
        if (room != null && userStatus != null) {
            if (userStatus.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前自己的座位数据 包括主播
     * 当前用户无座位时返回空
     */

    public SeatUser getSelfSeat() {
        // Looks the seat up by getCurrentUser's id, so it returns null before setRoom has created
        // the table.
        if (getCurrentUser() == null) {
            return null;
        }
        if (seatUsers == null) {
            return null;
        }
        // user id
        int userId = getCurrentUser().getId();
        return seatUsers.get(userId);
    }

    /** The navigator: shows the room's errors and the summary of a room that ended. */
    public BaseNavigator getRoomManager() {
        return getAppController();
    }

    public boolean isJoined() {
        return isJoined;
    }

    /**
     * 当前用户所在麦位号：-1 主持位，0 不在麦上
     */
    public int getSelectedMicNum() {
        // Returns 0 when the user has no seat and -1 for the host seat.
        SeatUser seat = getSelfSeat();
        return seat == null ? 0 : seat.getNumber();
    }

    /**
     * 入座指定麦位，-1 为主持位
     */
    public void takeSeat(int number) {
        if (getRoomId() < 1) {
            return;
        }
        // Does nothing without a room; shares statusCallback with kickFromSeat.
        controller.takeSeat(getRoomId(), number, statusCallback);
    }

    /**
     * 更新数据 刷新视图
     */
    public void refreshSeats() {
        // Does nothing until setSeatView has been called.
        if (seatView != null) {
            seatView.onSeatsChanged();
        }
    }
}
