/*
 * Connects a family voice room to a VoiceRoomView2: it requests the family's room, chats, banners,
 * seats and air-drop state through the voice-room, family and task APIs and hands the results to
 * the view. ControllerHub events for "family", "gift", "voice_room_chats", "full_voice_room" and
 * "airdrop" arrive in onDataChanged, are filtered by the current family or room id, and either
 * update the view at once or go into the pendingChats buffer. A Timer task drains that buffer to
 * the view on a 100 ms tick, flushing only after more than 200 ms have passed since the last
 * flush. A background report thread sends a heartbeat on an interval read from the loaded room.
 * pendingChats is shared by request callbacks, event delivery and the timer thread, so every write
 * and the drain hold the presenter's monitor.
 */
package com.module.voiceroom;

import android.text.TextUtils;

import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHost;
import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.controller.VoiceRoomApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.mvp.IView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;
import com.bravatro.iview.CallView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adds family state to VoiceRoomPresenter; implementing EventListener lets ControllerHub deliver
 * onDataChanged, and the class also receives Integer posts from the default greenrobot EventBus.
 */
public class FamilyVoiceRoomPresenter extends VoiceRoomPresenter implements EventListener {

    /**
     * Can be replaced through setView and is null-checked in most callbacks, but the seat,
     * air-drop, microphone and exitRoom paths call it without a check, so those require a view to
     * be attached.
     */
    private VoiceRoomView2 view2;
    /**
     * Filled only by a banner response that holds at least one entry; stays null until then.
     */
    private List<Banner> banners;
    private Family family;
    /**
     * Copied from the family in setFamily and updateFamily; it filters "family" events and keys
     * the room and air-drop requests, and a value below 1 makes loadFamilyVoiceRoom send nothing.
     */
    private int familyId;
    private double pendingValue = 0;
    private int pendingCount = 0;

    /**
     * Wall-clock millis of the last flush, compared by tickTask to space out flushes.
     */
    private long lastTickTime = 0;

    /**
     * Chats from loadRoomChats and from "voice_room_chats" events wait here until the timer thread
     * drains them in flushPendingChats.
     */
    private List<RoomChat> pendingChats = new ArrayList<RoomChat>();
    /**
     * Set in onPause and cleared in onResume; while it is true, incoming full-room gifts are not
     * played.
     */
    private boolean paused = false;
    // 每 200ms 把缓存的聊天消息刷到界面
    private TimerTask tickTask = new TimerTask() {

        // Runs on the Timer thread every 100 ms. Because the gap must be strictly greater than
        // 200, a flush at time T skips the ticks at about T+100 and T+200 and flushes again at
        // about T+300.
        public void run() {
            double time = System.currentTimeMillis();
            if (pendingCount > 0) {
                double value = pendingValue / pendingCount;
            }

            if ((time - lastTickTime) > 200) {
                lastTickTime = System.currentTimeMillis();
                flushPendingChats();
            }
        }
    };
    /**
     * Created and scheduled in the constructor; onDestroy cancels it only when no floating room is
     * active.
     */
    private Timer timer;
    /**
     * Plain holder filled through setVoiceRoom; it is separate from the room the base class
     * returns from getRoom.
     */
    private VoiceRoom voiceRoom;
    private FamilyApi controller2;
    /**
     * Used for every room, seat, chat and barrage request; controller2 serves only the member-rank
     * change.
     */
    private VoiceRoomApi requestController;
    /**
     * Heartbeat thread started by updateReportThread; stopReportThread interrupts it and clears
     * this reference.
     */
    private Thread reportThread;
    /**
     * Room id last handled by joinRoom, exitRoom or enterVoiceRoom; each returns early when asked
     * for the id already stored here, so a repeated call with the same id sends no request.
     */
    private int currentRoomId = 0;
    /**
     * CallView that respondToCall uses to show the call, invite or error UI; the response path
     * calls it without a null check, so it must be set before an answer comes back.
     */
    private CallView voiceRoomApi;

    public void setVoiceRoomApi(CallView voiceRoomApi) {
        this.voiceRoomApi = voiceRoomApi;
    }

    /**
     * Public flags; loadFamilyVoiceRoom sets seatsLoaded to true and switchingRoom to false after
     * a successful load, and nothing else in this class changes them.
     */
    public boolean switchingRoom = false;
    public boolean seatsLoaded = false;
    /**
     * Seconds counted by the report thread; a heartbeat goes out whenever it is a multiple of the
     * active interval, and it is reset to 0 when the thread stops through an exception or
     * stopReportThread.
     */
    private int reportCounter = 0;
    /**
     * Latest air-drop state, written both by loadFamilyAirDrop and by "airdrop" events, whichever
     * arrives last.
     */
    private AirDropActivities airDropActivities;

    /**
     * Subscribes to five ControllerHub topics, with only "family" passing true as the third
     * argument, then starts the flush timer with a 100 ms delay and period and registers on the
     * default EventBus; onDestroy undoes these when no floating room is active.
     */
    public FamilyVoiceRoomPresenter(VoiceRoomView2 iView) {
        this.view2 = iView;
        controller2 = AppServiceFacade.getFamilyApi();
        requestController = AppServiceFacade.getVoiceRoomApi();
        ControllerHub.getEventBus().register(getClass(), "family", true, this);
        ControllerHub.getEventBus().register(getClass(), "gift", false, this);
        ControllerHub.getEventBus().register(getClass(), "voice_room_chats", false, this);
        ControllerHub.getEventBus().register(getClass(), "full_voice_room", false, this);
        ControllerHub.getEventBus().register(getClass(), "airdrop", false, this);

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        timer.schedule(tickTask, 100, 100);
        EventBus.getDefault().register(this);
    }


    /**
     * Only the value 53 is acted on. It is ignored while the loaded family room still reports
     * is_open; otherwise an open floating window is removed and its room released, and without a
     * floating window the view is refreshed.
     */
    @Subscribe
    public void onEventMainThread(Integer integer) {
        if (integer == 53) {
            /**
             * 判断房间是否是服务器已关闭
             */
            if (getFamilyVoiceRoom() != null && getFamilyVoiceRoom().isIs_open()) {
                return;
            }

            MLog.d("voice_debug", " isFromFloat " + VoiceRoomFloatManager.getInstance().floatShowing);
            if (VoiceRoomFloatManager.getInstance().floatShowing) {
                VoiceRoomFloatManager.getInstance().removeFloatWindow();
                VoiceRoomFloatManager.getInstance().releaseRoom();
            } else {
                if (view2 != null) {
                    view2.onRefresh();
                }
            }
        }
    }

    /**
     * Base-class hook that subscribes this presenter to "full_voice_room" alone; the other topics
     * are registered in the constructor.
     */
    @Override
    protected void registerEvents() {
        ControllerHub.getEventBus().register(getClass(), "full_voice_room", false, this);
    }

    /**
     * Swaps the view that every later callback writes to; the null checks in callbacks read this
     * field when the response arrives.
     */
    public void setView(VoiceRoomView2 iView) {
        this.view2 = iView;
    }

    /**
     * Called from the timer thread while holding the presenter lock. The buffer is copied before
     * showChats so the list given to the view is not emptied by the clear that follows. The clear
     * runs even when there is no view, so chats buffered with no view attached are dropped.
     */
    private synchronized void flushPendingChats() {
        if (pendingChats.size() > 0) {
            List<RoomChat> chats = new ArrayList<>(pendingChats);
            if (view2 != null) {
                view2.showChats(chats);
            }
        }
        pendingChats.clear();
    }

    /**
     * Successful responses are appended to pendingChats under the presenter lock rather than
     * shown, so the history reaches the view on the next timer flush together with live chats; a
     * failed response shows error_reason as a toast.
     */
    public void loadRoomChats(int roomid) {
        requestController.fetchChatList(String.valueOf(roomid), new RequestDataCallback() {
            public void dataCallback(Object object) {
                handleResponse((RoomChatListP) object);
            }

            public void handleResponse(RoomChatListP p) {
                if (checkResponse(p, true)) {
                    if (view2 == null) {
                        return;
                    }

                    if (p.isSuccess()) {
                        synchronized (FamilyVoiceRoomPresenter.this) {
                            pendingChats.addAll(p.getRoom_chats());
                        }
                    } else {
                        view2.showToast(p.getError_reason());

                    }

                }
            }

        });
    }

    /**
     * Stores the family even when it is null but changes familyId only for a non-null family, so a
     * null call keeps the previous id for filtering and requests.
     */
    public void setFamily(Family family) {
        this.family = family;
        if (family == null) {
            return;
        }
        familyId = family.getId();
    }

    /**
     * Ignores null entirely; otherwise updates familyId and family and then shows the family on
     * the view when one is attached.
     */
    public void updateFamily(Family family) {
        if (family == null) {
            return;
        }
        familyId = family.getId();

        this.family = family;

        if (view2 != null) {
            view2.showFamily(family);
        }

    }

    public Family getFamily() {
        return family;
    }

    /**
     * 当前语音房所属家族
     */
    public Family fillSeatUsers() {
        return family;
    }

    /**
     * False when no current user is known.
     */
    public boolean isSelf(int userId) {
        return getCurrentUser() != null && getCurrentUser().getId() == userId;
    }

    /**
     * 拉黑 / 解除拉黑
     */
    public void pullBlack(int userId) {
        AppServiceFacade.getApiService().blockUser(String.valueOf(userId), toastCallback());
    }

    public void removeBlack(int userId) {
        AppServiceFacade.getApiService().unblockUser(String.valueOf(userId), toastCallback());
    }

    /**
     * Shared by the block and unblock calls: whenever checkResponse passes, the server's
     * error_reason text is shown, so the message comes from the server for success and failure
     * alike.
     */
    private RequestDataCallback<BaseProtocol> toastCallback() {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkResponse(p, false) && view2 != null) {
                    view2.showToast(p.getError_reason());
                }
            }
        };
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * A "full_voice_room" event is first checked against the current family and dropped when there
     * is no family or the room's family id differs; only then does the base class see the event,
     * followed by the per-topic handling below.
     */
    @Override
    public void onDataChanged(String event, List list) {
        if (TextUtils.equals(event, "full_voice_room")) {
            if (family == null) {
                return;
            }

            VoiceRoom room = null;
            // Only the first room in the list is compared here; the topic branch further down
            // walks every element.
            room = (VoiceRoom) list.get(0);
            if (room == null || room.getFamily_id() != family.getId()) {
                MLog.i("voice_room", "家族id不一致");
                return;
            }
        }

        // The base class receives every event that passes the family filter before the
        // family-specific handling runs.
        super.onDataChanged(event, list);
        // Chats for other rooms are skipped by comparing the chat's room id with getRoomId() as
        // text. A close chat stops the rest of the batch, but chats collected before it are still
        // buffered: for [A normal, B close, C normal] only A is buffered.
        if (TextUtils.equals(event, "voice_room_chats")) {
            List sendList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                RoomChat chat = (RoomChat) list.get(i);
                if (!TextUtils.equals(chat.getVoice_room_id(), "" + getRoomId())) {
                    continue;
                }

                if (chat.isClose()) {
                    break;
                } else {
                    // An enter chat is shown at once; when no view is attached it falls to the
                    // else branch and is buffered like a normal chat instead of being dropped.
                    if (chat.isEnter() && view2 != null) {
                        view2.showChat(chat);
                    } else {
                        sendList.add(chat);
                    }
                }

            }
            synchronized (this) {
                pendingChats.addAll(sendList);
            }
        } else if (TextUtils.equals(event, "family")) {
            // Only groups for familyId are handled, and only while a view is attached. A kick or
            // disband shows the message through the room manager, then either tears down the
            // floating window and returns, skipping any later groups, or refreshes the view.
            for (int i = 0; i < list.size(); i++) {
                MemberGroup group = (MemberGroup) list.get(i);
                if (familyId != group.getFamily_id()) {
                    continue;
                }

                if (view2 != null) {
                    view2.showMemberGroup(group);

                    if (group.isKick() || group.isDisband()) {
                        showRoomError(group.getContent());

                        MLog.d("voice_debug", " isFromFloat " + VoiceRoomFloatManager.getInstance().floatShowing);
                        if (VoiceRoomFloatManager.getInstance().floatShowing) {
                            VoiceRoomFloatManager.getInstance().removeFloatWindow();
                            VoiceRoomFloatManager.getInstance().releaseRoom();
                            return;
                        }
                        view2.onRefresh();
                    }
                }

            }
        } else if (TextUtils.equals(event, "gift")) {
            // A gift is played only when it belongs to the current room, is a full-voice-room
            // gift, and the presenter is not paused.
            for (int index = 0; index < list.size(); index++) {
                Gift gift = (Gift) list.get(index);
                if (getRoomId() != gift.getVoice_room_id()) {
                    continue;
                }
                if (!gift.isFullVoiceRoomGift() || paused) {
                    continue;
                }
                if (getRoomId() == gift.getVoice_room_id()) {
                    AppServiceFacade.getFacade().playGift(gift);
                }
            }
        } else if (TextUtils.equals(event, "full_voice_room")) {
            // A null room or a missing view ends the whole batch. Each room goes to the first
            // matching branch in this order: close, enter, kick, rank update, so a room carrying
            // several flags is handled only once.
            for (Object obj : list) {
                VoiceRoom room = (VoiceRoom) obj;
                if (room == null || view2 == null) {
                    return;
                }

                if (room.isClose()) {
                    showRoomError(room.getContent());

                    MLog.d("voice_debug", " isFromFloat " + VoiceRoomFloatManager.getInstance().floatShowing);
                    if (VoiceRoomFloatManager.getInstance().floatShowing) {
                        VoiceRoomFloatManager.getInstance().removeFloatWindow();
                        VoiceRoomFloatManager.getInstance().releaseRoom();
                        return;
                    }
                    view2.onRefresh();
                    // After refreshing, the room manager is pointed at the closed room's id and
                    // the loop moves on to the next room.
                    getRoomManager().setRoomId(String.valueOf(room.getId()));
                    continue;
                }

                if (room.isEnter()) {
                    MLog.d("voice_trace", "isEnter =" + room.toString());
                    view2.showVoiceRoom(room);
                    continue;
                }

                if (room.isKickUser()) {
                    // Reacts only when the kicked user is the signed-in user and the room is the
                    // one currently open; a kick for anyone else is skipped.
                    if (getSelfUser().getId() == room.getUser_id()) {
                        if (getRoomId() == room.getId()) {
                            showRoomError(room.getContent());


                            MLog.d("voice_debug", " isFromFloat " + VoiceRoomFloatManager.getInstance().floatShowing);
                            if (VoiceRoomFloatManager.getInstance().floatShowing) {
                                VoiceRoomFloatManager.getInstance().removeFloatWindow();
                                VoiceRoomFloatManager.getInstance().releaseRoom();
                                return;
                            }
                            view2.onRefresh();
                        }
                    }
                    continue;
                }

                if (room.isRankUpdate()) {
                    // The rank is stored only once the family room is loaded.
                    if (getFamilyVoiceRoom() != null) {
                        getFamilyVoiceRoom().setRank_info(room.getRank_info());
                    }
                    view2.showRank(room.getRank_info());
                    continue;
                }
            }
        } else if (TextUtils.equals(event, "airdrop")) {
            MLog.d("voice_trace", "AIRDROP");
            // Only the first element is read. receive_status becomes true exactly when
            // progress_bar is 100 (100 gives true, 99 gives false); the object is marked ws,
            // cached and shown without a view null check.
            AirDropActivities airDropActivities = (AirDropActivities) list.get(0);
            if (airDropActivities != null) {
                airDropActivities.setReceive_status(airDropActivities.getProgress_bar() == 100);
                this.airDropActivities = airDropActivities;
                airDropActivities.setWs(true);
                view2.showAirDropActivities(airDropActivities);
            }
        }
    }

    public VoiceRoom getVoiceRoom() {
        return voiceRoom;
    }

    public void setVoiceRoom(VoiceRoom voiceRoom) {
        this.voiceRoom = voiceRoom;
    }


    /**
     * Asks for the user at a seat in the current room; an error is routed to the room manager
     * rather than shown as a view toast.
     */
    public void fetchUser(final int id) {
        requestController.fetchUserAtSeat(getRoomId(), id, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((User) object);
            }

            public void handleResponse(User p) {
                if (checkResponse(p, true)) {
                    if (view2 == null) {
                        return;
                    }

                    if (p.isSuccess()) {
                        view2.showUser(p);
                    } else {
                        showRoomError(p.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Sends inviteSeat with the current room id and the user id, then shows the server's
     * error_reason through the room manager whenever checkResponse passes.
     */
    public void kickUser(final int userId) {
        requestController.inviteSeat(getRoomId(), userId, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                if (checkResponse(p, true)) {
                    showRoomError(p.getError_reason());
                }
            }

        });
    }

    /**
     * Sends setSeatLimit for the current room and user, reporting the result the same way as
     * kickUser.
     */
    public void banUser(final int userId) {
        requestController.setSeatLimit(getRoomId(), userId, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                if (checkResponse(p, true)) {
                    showRoomError(p.getError_reason());
                }
            }

        });
    }

    /**
     * Shows progress and sends the new rank for familyId. The callback ends the progress before
     * checking the response, so the indicator clears even when the check fails; both branches show
     * error_reason through the room manager.
     */
    public void changeFamilyMember(final int userId, final int rank) {
        if (view2 != null) {
            view2.showProgress();
        }

        controller2.rankFamilyMembers(familyId, userId, rank, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                if (view2 != null) {
                    view2.requestDataFinish();
                }

                if (checkResponse(p, false)) {
                    if (p.isSuccess()) {
                        showRoomError(p.getError_reason());
                    } else {
                        showRoomError(p.getError_reason());
                    }
                }
            }

        });
    }

    @Override
    public IView getIView() {
        return view2;
    }

    public int getFamilyId() {
        return familyId;
    }

    /**
     * Casts the base room; every setRoom call in this class passes a FamilyVoiceRoomP or null, so
     * the cast holds for rooms set here.
     */
    public FamilyVoiceRoomP getFamilyVoiceRoom() {
        return (FamilyVoiceRoomP) super.getRoom();
    }

    /**
     * Nothing is sent when this presenter has not joined and the call manager reports a busy call,
     * or when familyId is below 1.
     */
    public void loadFamilyVoiceRoom() {
        if (!isJoined && CallDialogManager.getInstance().isCallBusy(false)) {
            MLog.i("voice_room", "声网被占用，先不进语音房");
            return;
        }
        if (familyId < 1) {
            return;
        }

        requestController.fetchRoomType(familyId, FamilyVoiceRoomP.class, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((FamilyVoiceRoomP) object);
            }

            public void handleResponse(FamilyVoiceRoomP p) {
                // On success the room is stored and the flags updated. Status 0 points the room
                // manager at the room, shows it and returns without a toast or report thread; a
                // family id mismatch also shows the room and returns. Otherwise the family gets
                // the room's role, name and avatar, the info is shown, the report thread is
                // updated and error_reason is toasted.
                if (checkResponse(p, false)) {
                    if (p.isSuccess()) {
                        setRoom(p);
                        seatsLoaded = true;
                        switchingRoom = false;
                        if (p != null && p.getStatus() == 0) {
                            getRoomManager().setRoomId(p.getId() + "");
                            view2.showFamilyRoom(p);
                            return;
                        }
                        if (familyId != p.getFamily_id()) {
                            MLog.i("full_voice_room", "家族id不一致 familyId " + familyId + "; obj.getFamily_id() " + p.getFamily_id());
                            view2.showFamilyRoom(p);
                            return;
                        }

                        if (family != null) {
                            family.setRole(p.getRole());
                            family.setName(p.getFamily_name());
                            family.setAvatar_url(p.getAvatar_url());
                        }

                        view2.showFamilyRoomInfo(p);
                        updateReportThread();
                    } else {
                        view2.showFamilyRoom(p);
                    }

                    view2.showToast(p.getError_reason());
                }

            }

        });
    }

    /**
     * Presets the id that joinRoom, exitRoom and enterVoiceRoom compare against, so a later call
     * with this id returns early.
     */
    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    /**
     * currentRoomId changes only when the response reports no error, so a failed join can be
     * retried with the same id. On success the base room is cleared, the dialog is shown with no
     * arguments and the room manager is pointed at the new id.
     */
    public synchronized void joinRoom(int roomid) {
        if (currentRoomId == roomid) {
            return;
        }

        final int roomId = roomid;

        requestController.fetchRoomModel(roomid, FamilyVoiceRoomP.class, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((FamilyVoiceRoomP) object);
            }

            public void handleResponse(FamilyVoiceRoomP p) {
                if (checkResponse(p, true)) {
                    if (p.isErrorNone()) {
                        currentRoomId = roomId;
                        setRoom(null);
                        if (view2 != null) {
                            view2.showFamilyRoomDialog(null, null);
                        }
                        getRoomManager().setRoomId(roomId + "");
                    }

                    if (view2 != null) {
                        view2.showToast(p.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Unlike joinRoom, the id is stored before the request, so a second exit for the same id is
     * skipped even when the first one failed. The dialog is shown right after sending, without
     * waiting for the response.
     */
    public synchronized void exitRoom(int roomid) {
        if (currentRoomId == roomid) {
            return;
        }

        currentRoomId = roomid;

        MLog.i("voice_debug", "exitVoiceRoom iView==null " + (view2 == null));
        requestController.fetchRoomByType(roomid, FamilyVoiceRoomP.class, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((FamilyVoiceRoomP) object);
            }

            public void handleResponse(FamilyVoiceRoomP p) {
                if (p == null) {
                    return;
                }

                if (view2 != null) {
                    view2.showToast(p.getError_reason());
                }
            }

        });

        this.view2.showFamilyRoomDialog(null, null);
    }

    /**
     * Uses the base class's current room id and marks it handled before the request; when the
     * response passes checkResponse, the dialog is shown with the given AgoraDialog.
     */
    public synchronized void enterVoiceRoom(final AgoraDialog dialog) {
        if (currentRoomId == getRoomId()) {
            return;
        }

        currentRoomId = getRoomId();

        requestController.fetchRoomByType(getRoomId(), FamilyVoiceRoomP.class, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((FamilyVoiceRoomP) object);
            }

            public void handleResponse(FamilyVoiceRoomP p) {
                if (checkResponse(p, false)) {
                    view2.showFamilyRoomDialog(null, dialog);
                }
            }

        });
    }

    /**
     * Sends takeSeat for the given seat; the response goes to the base callback's dataCallback
     * first and then to a toast when checkResponse passes, the same pattern as the other seat
     * calls below.
     */
    public void muteSeat(final int seat) {
        requestController.takeSeat(getRoomId(), seat, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                super.dataCallback(p);
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });


    }

    /**
     * Sends fetchSeatBase for the current room and toasts error_reason after the base callback
     * handles the response.
     */
    public void leaveVoiceRoom() {
        requestController.fetchSeatBase(getRoomId(), new RequestDataCallback() {
            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                super.dataCallback(p);
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * Sends leaveSeat for the given seat, with the same response handling as muteSeat.
     */
    public void changeSeat(final int seat) {
        requestController.leaveSeat(getRoomId(), seat, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                super.dataCallback(p);
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * Sends muteSeat for the given seat, with the same response handling as muteSeat above.
     */
    public void lockSeat(final int seat) {
        requestController.muteSeat(getRoomId(), seat, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                super.dataCallback(p);
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * Sends unlockSeat for the given seat, with the same response handling.
     */
    public void unlockSeat(final int seat) {
        requestController.unlockSeat(getRoomId(), seat, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                super.dataCallback(p);
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }
    
    /**
     * Acts only on a live thread. The interrupt makes the thread's one-second sleep throw, which
     * ends its loop through the catch block; if the thread had already finished, the reference and
     * counter stay as they are.
     */
    public void stopReportThread() {
        if (reportThread != null && reportThread.isAlive()) {
            reportThread.interrupt();
            reportThread = null;
            reportCounter = 0;
        }
    }
    
    /**
     * 刷新视图
     */
    public void refreshView(){
        if(view2 != null){
            view2.onRefresh();
        }
    }

    public void updateReportThread() {
        // With no room or a report_time below 1, a live thread is interrupted, its reference is
        // kept, and no new thread starts.
        if (getFamilyVoiceRoom() == null || getFamilyVoiceRoom().getReport_time() < 1) {

            if (reportThread != null && reportThread.isAlive()) {
                reportThread.interrupt();
            }
            return;
        }

        // A new thread starts only when there is none or the existing one reports isInterrupted as
        // true.
        if (reportThread != null && !reportThread.isInterrupted()) {
            return;
        }

        reportThread = new Thread() {
            public void run() {
                try {
                    // Loops once per second while RuntimeData reports a login. On a seat with
                    // mic_report_time above 0 that interval is used, otherwise report_time: with
                    // mic_report_time 10, heartbeats go out at counter 0, 10 and 20. The counter
                    // starts at 0, so the first heartbeat is immediate, and the room is re-read on
                    // each pass.
                    while (RuntimeData.getInstance().isLogin) {
                        if (isOnSeat() && getFamilyVoiceRoom().getMic_report_time() > 0) {
                            if (reportCounter % getFamilyVoiceRoom().getMic_report_time() == 0) {
                                sendHeartbeat();
                            }
                        } else {
                            if (reportCounter % getFamilyVoiceRoom().getReport_time() == 0) {
                                sendHeartbeat();
                            }
                        }

                        Thread.sleep(1 * 1000);
                        reportCounter++;
                    }
                } catch (Exception e) {
                    reportCounter = 0;
                    e.printStackTrace();
                }
            }
        };
        reportThread.start();
    }

    /**
     * A negative room id sends nothing, while 0 is still sent; the on-seat state goes as 1 or 0,
     * and the response is ignored.
     */
    private void sendHeartbeat() {
        if (getRoomId() < 0) {
            return;
        }
        requestController.lockSeat(getRoomId(), isOnSeat() == true ? 1 : 0, new RequestDataCallback(true) {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
            }

        });
    }

    /**
     * 发送弹幕
     */
    public void sendBarrage(String text) {
        requestController.sendBarrage(String.valueOf(getRoomId()), "text/normal",
                text, new RequestDataCallback() {

                    public void dataCallback(Object object) {
                        handleResponse((BarrageMessage) object);
                    }

                    public void handleResponse(BarrageMessage p) {
                        if (checkResponse(p, false)) {
                            if (view2 == null) {
                                return;
                            }

                            if (p.isSuccess()) {
                                view2.showBarrage(p);
                            } else {
                                view2.showToast(p.getError_reason());
                            }
                        }
                    }

                });
    }

    /**
     * Needs checkResponse to pass and error to be 0; an empty list leaves both the cached banners
     * and the view untouched.
     */
    public void loadBanners(String groupType) {
        AppServiceFacade.getServerApi().fetchBannerListFor(groupType, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((BannerListP) object);
            }

            public void handleResponse(BannerListP p) {
                if (checkResponse(p, true) && p.getError() == 0) {
                    if (view2 == null) {
                        return;
                    }

                    if (p.getBanners().size() > 0) {
                        banners = p.getBanners();
                        view2.showBanners(p.getBanners());
                    }
                }
            }

        });
    }


    /**
     * Requests activities of type "family" for getFamilyId(). The per-user support flag is saved
     * only for a non-null response, but the response is cached and shown even when null, so a null
     * result replaces the cached state.
     */
    public void loadFamilyAirDrop() {
        AppServiceFacade.getTaskService().loadAirDropActivities("family", String.valueOf(getFamilyId()), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResponse((AirDropActivities) object);
            }

            public void handleResponse(AirDropActivities airDropActivities) {
                if (airDropActivities != null) {
                    SPManager.getInstance().putUserIdBoolean("is_support_airdrop_family", airDropActivities.isIs_support());
                }

                view2.showAirDropActivities(FamilyVoiceRoomPresenter.this.airDropActivities = airDropActivities);
            }
        });
    }

    /**
     * Claims by the activity's id and shows the returned AirDrop only when checkResponse passes.
     */
    public void claimAirDrop(AirDropActivities airDropActivities) {
        AppServiceFacade.getTaskService().loadAirDrop(airDropActivities.getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResponse((AirDrop) object);
            }

            public void handleResponse(AirDrop airDrop) {
                if (checkResponse(airDrop, true)) {
                    view2.showAirDrop(airDrop);
                }
            }
        });
    }

    /**
     * 申请麦位
     */
    public void requestMic(int i) {
        // Shows progress and sends applyForSeat for seat i; the callback ends the progress before
        // checking, then reports through the room manager.
        view2.showProgress();
        requestController.applyForSeat(getRoomId(), i, new RequestDataCallback(this) {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                view2.requestDataFinish();

                if (checkResponse(p, false)) {
                    showRoomError(p.getError_reason());
                }
            }
        });
    }

    /**
     * 邀请麦位
     */
    public void inviteMic(int i) {
        // Sends getSeatCount for the current room and seat i, toasting error_reason when
        // checkResponse passes.
        requestController.getSeatCount(getRoomId(), i, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * 踢出麦位
     */
    public void takeMic(int i) {
        // Sends kickSeat for the current room and seat i, with the same toast handling.
        requestController.kickSeat(getRoomId(), i, new RequestDataCallback() {

            public void dataCallback(Object object) {
                handleResponse((BaseProtocol) object);
            }

            public void handleResponse(BaseProtocol p) {
                if (checkResponse(p, false)) {
                    view2.showToast(p.getError_reason());
                }
            }
        });
    }
    
    /**
     * No-op: seat count changes reported by the base class are ignored here.
     */
    @Override
    public void onSeatCountChanged(int seatCount) {

    }

    private void showRoomError(String error) {
        // Messages go through the room manager's showError instead of a view toast.
        getRoomManager().showError(error);
    }

    /**
     * 处理邀请
     */
    public void respondToCall(final String call_id, final String action) {
        //立即关闭弹出框
        if (action.equals("reject") && CallDialogHost.instance != null) {
            CallDialogHost.instance.rejectCall(call_id);
        }
        if (voiceRoomApi != null && action.equals("accept")) {
            voiceRoomApi.onAccept();
        }

        MLog.r("response:" + action + " " + call_id);
        AppServiceFacade.getWalletApi().loadAgoraDialogFor(call_id, action, new RequestDataCallback() {
            @Override
            public void dataCallback(int status, Object object) {
                AgoraDialog dialog = (AgoraDialog) object;
                MLog.r("response data callback  status=" + status + " ;iview:" + (view2 != null));
                if (status == -2) {
                    return;
                }

                if (view2 == null) {
                    return;
                }

                if (checkResponse(dialog, true)) {
                    MLog.r("response code:" + dialog.getError() + " " + dialog.getError_reason());
                    if (action.equals("accept")) {
                        if (dialog.getError() == 0) {
                            if (dialog.isCall()) {
                                voiceRoomApi.showCallDialog(dialog);
                            } else {
                                voiceRoomApi.showInviteDialog(dialog);
                            }

                        } else {
                            view2.showToast(dialog.getError_reason());
                            voiceRoomApi.showError();
                        }
                    }
                } else {
                    if (dialog == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view2.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        voiceRoomApi.showError();
                    }
                }
                // Reached on every path except the two early returns, so progress ends for both
                // accept and reject.
                view2.requestDataFinish();

            }

        });
    }

    //保存语音房满房标识
    public void saveFullFlag(String flag, boolean booleanFlag) {
        // The key joins "FULL_", the flag and the signed-in user id with no separator: flag "room"
        // for user 42 gives "FULL_room42".
        SPManager.getInstance().putBoolean("FULL_" + flag + getSelfUser().getId(), booleanFlag);
    }

    //获取语音房满房标识
    public boolean getFullFlag(String flag) {
        // Reads the same key as saveFullFlag and returns true when the flag was never saved.
        return SPManager.getInstance().getBoolean("FULL_" + flag + getSelfUser().getId(), true);
    }

    @Override
    public VoiceRoomBaseP getRoom() {
        // Base-class callers get the same object as getFamilyVoiceRoom, which itself reads
        // super.getRoom().
        return getFamilyVoiceRoom();
    }

    @Override
    public void onPause() {
        // Set before audio pauses and before the base pause runs, so gifts arriving during the
        // pause are skipped.
        paused = true;
        AppServiceFacade.getFacade().pauseAudio();
        super.onPause();
    }


    @Override
    public void onResume() {
        // The base resume runs before the flag is cleared, so gift playback resumes last.
        super.onResume();

        paused = false;
    }


    @Override
    public void onDestroy() {

        // While the floating manager reports an active room, nothing is released: the bus
        // registrations, the flush timer and the report thread stay live and only a log line is
        // written. Otherwise teardown runs the base destroy, both unregisters, timer stop and
        // report-thread stop, in that order.
        if (!VoiceRoomFloatManager.getInstance().roomActive) {
            super.onDestroy();
            ControllerHub.getEventBus().unregister(getClass());
            EventBus.getDefault().unregister(this);
            if (timer != null) {
                timer.purge();
                timer.cancel();
            }

            stopReportThread();
        } else {
            MLog.i("voice_debug", "onDestroy iView==null " + (view2 == null));
        }

    }

}
