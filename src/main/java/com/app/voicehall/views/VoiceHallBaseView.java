/*
 * Base view of a voice room that draws room data into seat widgets and drives the shared
 * AgoraEngineManager for audio. bindRoom waits until PluginLoader is ready, then stores the
 * presenter, lets the subclass set up its engine, fills the host and mic seats from the room and
 * joins the channel. Agora events arrive through onAgoraEvent and onAudioVolume. These look up
 * seat users through the presenter and route them to the abstract seat hooks the subclass
 * implements. A room switch happens in two steps: configureChannel parks the new config with the
 * navigator and leaves the channel, and the leave event takes the config back and joins.
 */
package com.app.voicehall.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.controller.AppFacade;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.plugin.PluginB;
import com.app.plugins.PluginLoader;
import com.app.util.MLog;
import com.app.voicehall.callback.SeatStatusCallback;
import com.app.voicehall.callback.VoiceRoomCallback;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.app.xagora.AgoraChannelConfig;
import com.app.xagora.AgoraEventHandler;
import com.app.xagora.AgoraJoinParams;
import com.app.xagora.AgoraVolumeData;
import com.app.xagoravideo.AgoraEngineManager;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class VoiceHallBaseView extends RelativeLayout implements VoiceRoomCallback, SeatStatusCallback, AgoraEventHandler {
    public static String roomType="voiceroom";
    protected VoiceRoomPresenter presenter;
    /**
     * Makes releaseEngine act once per join. joinChannel sets it back to false, and volatile makes
     * that reset visible to releaseEngine on any thread.
     */
    private volatile boolean released = false;

    public VoiceHallBaseView(Context context) {
        super(context);
    }

    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty hook. bindRoom calls it after initEngine and before the seats are filled, when the
     * presenter field is already set.
     */
    public void attachPresenter(VoiceRoomPresenter presenter) {
    }

    public void bindRoom(VoiceRoomPresenter presenter, VoiceRoomBaseP room) {
        // When isReady returns false, the progress is shown and binding stops here. The anonymous
        // callback calls bindRoom again with the same arguments once it receives a non-null
        // PluginB; a null one ends the attempt with the progress still showing.
        if(!PluginLoader.getInstance().isReady(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPluginReady((PluginB)object);
            }

            public void onPluginReady(PluginB plugin) {
                if(plugin!=null){
                    bindRoom(presenter,room);
                }
            }
        })){
            showProgress();
            return;
        }
        hideProgress();
        // The room must be on the presenter before initRoomData and joinAgoraChannel read
        // presenter.getRoom().
        this.presenter = presenter;
        this.presenter.setRoom(room);
        initEngine();
        attachPresenter(this.presenter);
        initRoomData();
        joinAgoraChannel();
    }
    /**
     * The Agora uid is the logged-in user id parsed as an int, so an empty or non-numeric id
     * throws NumberFormatException. With no presenter or no room, nothing is joined.
     */
    private void joinAgoraChannel(){
        if(presenter!=null&&presenter.getRoom()!=null) {
            VoiceRoomBaseP room_p = presenter.getRoom();
            AgoraChannelConfig config = new AgoraChannelConfig();
            config.channelName = room_p.getChannel_no();
            config.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
            config.channelProfile = 2;
            config.mediaType = "audio";
            config.token = room_p.getToken();
            joinChannel(config);
        }
    }
    /**
     * Builds a new config from the room the presenter currently holds, with that room's token, and
     * goes through the same join path.
     */
    public void rejoinChannel(){
        joinAgoraChannel();
    }

    private void initRoomData(){
        MLog.d("hallinit","initData ");
        if(presenter!=null&&presenter.getRoom()!=null) {
            VoiceRoomBaseP room_p = presenter.getRoom();
            if(room_p==null) return;
            if (room_p.getHost() != null) {
                MLog.d("hallinit","initData "+room_p.getHost());
                // An entry with user_id above 0 is drawn as occupied; one with 0 or less is
                // cleared. Every host and mic entry in the room is redrawn one way or the other.
                if(room_p.getHost().getUser_id()>0){
                    setHostUser(room_p.getHost());
                }else{
                    clearHostSeat(room_p.getHost());
                }
            }
            if (room_p.getMics() != null) {
                for (SeatUser user : room_p.getMics()) {
                    MLog.d("hallinit", "initData " + user);
                    if (user.getUser_id() > 0) {
                        setSeatUser(user);
                    } else {
                        clearSeat(user);
                    }
                }
            }
        }
    }
    protected abstract void initEngine();
    /**
     * Synchronized, so two joins cannot interleave initialize and configureChannel. released is
     * reset first so that a later leaveRoom releases the engine again. This view is handed to
     * initialize, and releaseEngine detaches it later with setEventHandler(null).
     */
    private synchronized void joinChannel(AgoraChannelConfig config) {

        released = false;
        AgoraEngineManager.getInstance().initialize(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, this);
        configureChannel(config);

    }

    /**
     * Audio publishing is always turned off in the config. Let E be engine joined and P be
     * presenter.isJoined. With E and P, the config is parked under "switchVoiceRoom" and the
     * channel is left, so the join finishes in the leave event. Without E, the view joins and
     * prepares at once. E without P does nothing. The cast requires the config to be an
     * AgoraJoinParams.
     */
    public void configureChannel(AgoraChannelConfig config) {
        if(config==null)return;
        config.publishAudio = false;
        if (AgoraEngineManager.getInstance().isJoined()&&presenter.isJoined) {
            AppFacade.getNavigator().navigate("switchVoiceRoom",config );
            AgoraEngineManager.getInstance().leaveChannel();
        } else if (!AgoraEngineManager.getInstance().isJoined()||presenter.isJoined) {
            AgoraEngineManager.getInstance().joinChannel((AgoraJoinParams) config);
            AgoraEngineManager.getInstance().prepareChannel(config);
        }
    }

    /**
     * Releases the engine at most once per join, then clears the room held by the presenter. The
     * presenter itself is kept.
     */
    public void leaveRoom() {
        releaseEngine();
        if(presenter!=null) {
            presenter.setRoom((VoiceRoomBaseP) null);
        }
    }

    /**
     * Leaves the channel and detaches this view before releasing. Repeated calls do nothing until
     * joinChannel resets released.
     */
    private void releaseEngine() {
        if (released) return;
        AgoraEngineManager.getInstance().leaveChannel();
        AgoraEngineManager.getInstance().setEventHandler(null);
        AgoraEngineManager.getInstance().release();
        released = true;
    }

    @Override
    public void onAgoraEvent(int status, int uid, String reason) {
        MLog.i("agora:","status:"+status+" uid:"+uid+" reason:"+reason);
        switch (status) {
            // The error is shown as a toast only when MLog.debug is set, and it is always recorded
            // through MLog.r.
            case -1:
                String errorMessage = "声网出错了:" + status + " reason:" + reason;
                if (MLog.debug) {
                    showToast(errorMessage);
                }
                MLog.r(errorMessage);
                break;
            // left the channel: continue a pending room switch
            case 32:
            case 35:
                MLog.r("我离开了频道");
                // Takes the config that configureChannel parked. The switch goes ahead only if the
                // presenter still counts as joined. Clearing isJoined first sends configureChannel
                // down its join branch once the engine no longer reports joined.
                AgoraChannelConfig config = (AgoraChannelConfig)AppFacade.getNavigator().consume("switchVoiceRoom",true);

                if(presenter!=null&&config!=null&&presenter.isJoined){
                    MLog.d("voice_room","切换频道 switchVoiceRoom ");
                    presenter.isJoined=false;
                    configureChannel(config);
                }
                break;
            case 1:
                MLog.r("我加入中");
                break;
            case 2:
                MLog.r("我已加入");
                AgoraEngineManager.getInstance().setClientRole(3);
                break;
            case 3:
                MLog.r("有用户加入 uid "+uid);
                // Remote join and leave events reuse the seat handlers. A null from getSeatUser is
                // ignored by onUserJoinedSeat and onUserLeftSeat.
                onUserJoinedSeat(presenter.getSeatUser(uid));
                break;
            case 4:
                MLog.r("有用户加入离线 uid "+uid);
                onUserLeftSeat(presenter.getSeatUser(uid));
                break;
            case 5:
                MLog.r("对方静音 uid: " + uid);
                break;
            case 6:
                MLog.r("对方取消静音 uid: " + uid);
                break;
            case 12:
                MLog.r("已连");
                break;
            case 13:
                MLog.r("重连");
                presenter.showToast("当前网络环境差,正在重连～");
                break;
            case 14:
                MLog.r("连接失败");
                presenter.showToast("连接失败～");
                break;
            case 15:
                MLog.r("操作失败");
                break;
            case 22:
                MLog.r("对方关闭摄像头");
                break;
            case 23:
                MLog.r("对方打开摄像头");
                break;
            case 28:
                // A reason of "1" sets enable. enable maps to mic_status 0, anything else to 1.
                // The own seat is found by the RuntimeData user id, not by the event's uid, and is
                // redrawn through onUserJoinedSeat.
                boolean enable = TextUtils.equals("1", reason);
                MLog.r((enable ? "本地静音 " : "本地取消静音 ") + " uid: " + uid);
                int selfUid = Integer.parseInt(RuntimeData.getInstance().getUserId());
                SeatUser mUser = presenter.getSeatUser(selfUid);
                if (mUser != null) {
                    mUser.setMic_status(enable ? 0 : 1);
                    onUserJoinedSeat(mUser);
                }
                break;
            case 29:
                MLog.r("警告:" + status + " reason:" + reason+" uid:"+uid);
                break;
            case 30:
                MLog.r("加入频道警告:"+reason);
                break;
            // 上麦
            case 51:
                MLog.r("上麦成功 uid " + uid);
                onUserJoinedSeat(presenter.getSeatUser(uid));
                break;
            // 下麦
            case 52:
                onUserLeftSeat(presenter.getSeatUser(uid));
                break;
            default:
                break;
        }

    }




    @Override
    public void onAudioVolume(int status, int uid, String reason, AgoraVolumeData data) {
        MLog.i("agora:","status:"+status+" uid:"+uid+" reason:"+reason);
        switch (status){
            case 53:
                // data.volumes must hold an AudioVolumeInfo array for this cast to work. An entry
                // with uid 0 is mapped to the own user id. Speaking is decided by totalVolume
                // rather than by each entry, so while totalVolume is above 0 every listed user is
                // marked speaking. Nothing in this class calls setSpeaking with false.
                IRtcEngineEventHandler.AudioVolumeInfo volumes[] = (IRtcEngineEventHandler.AudioVolumeInfo[])data.volumes;
                int totalVolume = data.totalVolume;
                MLog.d("agora:","agoraStatus AGORA_AUDIO_VOLUME_INDICATION "+volumes.length+"; "+totalVolume);
                for(IRtcEngineEventHandler.AudioVolumeInfo volume :volumes){
                    int uuid = volume.uid== 0 ? Integer.parseInt(RuntimeData.getInstance().getUserId()) : volume.uid;
                    SeatUser user1 =   presenter.getSeatUser(uuid);

                    MLog.d("agora:","agoraStatus AGORA_AUDIO_VOLUME_INDICATION "+volume.uid+"; "+totalVolume);

                    if (totalVolume > 0){
                        setSpeaking(user1,true);
                    }

                }
                break;
        }
    }


    /**
     * Seat-drawing hooks for the subclass. On room load the base class picks the hook from
     * user_id; on events it picks it from isHostSeat().
     */
    protected abstract void clearSeat(SeatUser user);

    protected abstract void clearHostSeat(SeatUser user);

    protected abstract void setHostUser(SeatUser user);

    protected abstract void setSeatUser(SeatUser user);

    @Override
    public void onRoomJoined() {}

    protected abstract void setSpeaking(SeatUser user, boolean play);

    /**
     * Final, so every event path picks the host seat or a regular seat the same way. A null user
     * is ignored.
     */
    @Override
    public final void onUserJoinedSeat(SeatUser user){
        if(user==null)return;
        if(user.isHostSeat())
        {
            setHostUser(user);
        }else{
            setSeatUser(user);
        }
    };


    @Override
    public final void onUserLeftSeat(SeatUser user){
        if(user==null)return;
        if(user.isHostSeat())
            clearHostSeat(user);
        else
            clearSeat(user);
    };

}
