/*
 * Owns one shared RtcEngine and a single AgoraEventHandler, and turns engine callbacks into
 * numbered events. The events are 1 join started, 2 joined, 3 remote user joined, 4 remote user
 * offline with its reason, 32 left, 28 local mute, 53 volumes and -1 errors. The state moves from
 * IDLE to READY on initialize, to JOINING on joinChannel and to IN_CHANNEL on the join callback.
 * It returns to READY on leave, or to IDLE on release. initialize must run first, since every
 * engine call is skipped while engine is null.
 */
package com.app.xagoravideo;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.xagora.AgoraChannelConfig;
import com.app.xagora.AgoraEventHandler;
import com.app.xagora.AgoraJoinParams;
import com.app.xagora.AgoraVolumeData;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * One voice engine for the app: voice rooms (mode 1), live rooms (mode 2) and calls share it.
 * Engine callbacks are handed to the current AgoraEventHandler as the status codes it knows.
 */
public class AgoraEngineManager {
    /**
     * Values of state: 0 no engine, 1 engine created but not in a channel, 2 join requested, 3
     * join confirmed by the engine.
     */
    public static final int STATE_IDLE = 0, STATE_READY = 1, STATE_JOINING = 2, STATE_IN_CHANNEL = 3;
    private static AgoraEngineManager instance;
    private RtcEngine engine;
    /**
     * One receiver at a time; initialize and setEventHandler replace it. The callbacks copy it
     * into a local before the null check, so a replacement between the check and the call cannot
     * hand them a null.
     */
    private AgoraEventHandler handler;
    private int mode, channelProfile, state = STATE_IDLE;
    /**
     * joined marks a join that this manager requested and has not yet left. preparing marks that
     * prepareChannel ran while that join was pending; a join success, leave, error or release
     * clears it.
     */
    private boolean joined, preparing;

    public static synchronized AgoraEngineManager getInstance() {
        if (instance == null) {
            instance = new AgoraEngineManager();
        }
        return instance;
    }

    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            state = STATE_IN_CHANNEL;
            preparing = false;
            notify(2, uid, channel);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            synchronized (AgoraEngineManager.this) {
                // While joined is still true the state is left alone, so a leave reported after a
                // new join request keeps JOINING.
                if (!joined) {
                    preparing = false;
                    state = engine == null ? STATE_IDLE : STATE_READY;
                }
            }
            notify(32, 0, "");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            notify(3, uid, "");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            notify(4, uid, String.valueOf(reason));
        }

        @Override
        public void onError(int err) {
            // An engine error clears only preparing; joined and state stay as they were.
            preparing = false;
            notify(-1, 0, String.valueOf(err));
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            AgoraEventHandler h = handler;
            // Volume reports with a null speaker array are dropped.
            if (h != null && speakers != null) {
                h.onAudioVolume(53, 0, "", new AgoraVolumeData(speakers, totalVolume));
            }
        }

        private void notify(int status, int uid, String reason) {
            AgoraEventHandler h = handler;
            if (h != null) {
                h.onAgoraEvent(status, uid, reason);
            }
        }
    };

    /**
     * Creates the engine once for the app id; mode tells voice room (1) from live room (2).
     */
    public synchronized void initialize(String appId, int mode, int channelProfile, AgoraEventHandler handler) {
        this.mode = mode;
        this.channelProfile = channelProfile;
        this.handler = handler;
        // Later calls reuse the existing engine and only replace mode, profile and handler, so
        // their appId has no effect.
        if (engine == null) {
            try {
                engine = RtcEngine.create(RuntimeData.getInstance().getContext(), appId, engineHandler);
            } catch (Exception e) {
                MLog.e("agora", "engine create failed " + e);
                // A failed create reports -1 with the exception message and leaves engine null and
                // state unchanged, so later joins and engine calls do nothing.
                handler.onAgoraEvent(-1, 0, String.valueOf(e.getMessage()));
                return;
            }
            // Asks the engine for volume reports every 300 ms; the other arguments are passed as
            // given.
            engine.enableAudioVolumeIndication(300, 3, false);
            state = STATE_READY;
        }
        engine.setChannelProfile(channelProfile);
    }

    public synchronized void joinChannel(AgoraJoinParams params) {
        if (engine == null || params == null) {
            return;
        }
        joined = true;
        state = STATE_JOINING;
        if (handler != null) {
            // Event 1 goes out before the engine call, so when the engine refuses the join the
            // handler sees 1 followed at once by -1.
            handler.onAgoraEvent(1, params.uid, params.channelName);
        }
        // The optional info argument is always empty. A negative return means the engine refused
        // the request at once, so joined and state roll back to READY.
        if (engine.joinChannel(params.token, params.channelName, "", params.uid) < 0) {
            joined = false;
            state = STATE_READY;
            if (handler != null) {
                handler.onAgoraEvent(-1, params.uid, "join failed");
            }
        }
    }

    /**
     * Applies the channel settings while the join is under way: profile and whether the local
     * audio is sent from the start.
     */
    public synchronized void prepareChannel(AgoraChannelConfig config) {
        if (engine == null || config == null) {
            return;
        }
        // preparing is true only while a join is pending; a call made after the join completes
        // clears it.
        preparing = state == STATE_JOINING;
        channelProfile = config.channelProfile > 0 ? config.channelProfile : channelProfile;
        // publishAudio false mutes the local stream before any audio goes out.
        engine.muteLocalAudioStream(!config.publishAudio);
    }

    public synchronized void leaveChannel() {
        // The engine is asked to leave only after a join, but the flags and state are reset either
        // way; the later onLeaveChannel then sees joined false and repeats that reset.
        if (engine != null && joined) {
            engine.leaveChannel();
        }
        joined = false;
        preparing = false;
        state = engine == null ? STATE_IDLE : STATE_READY;
    }

    public void setEventHandler(AgoraEventHandler handler) {
        this.handler = handler;
    }

    public synchronized void release() {
        if (engine != null) {
            // RtcEngine.destroy is static and destroys the engine the library created; engine is
            // set to null so the next initialize creates a new one.
            RtcEngine.destroy();
            engine = null;
        }
        joined = false;
        preparing = false;
        state = STATE_IDLE;
    }

    /** 1 broadcaster (on a seat), 2 audience. */
    public void setClientRole(int role) {
        if (engine != null) {
            engine.setClientRole(role);
        }
    }

    public int getChannelProfile() {
        return channelProfile;
    }

    /** true stops playing the other users' audio. */
    public void setMicOn(boolean mutedAll) {
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(mutedAll);
        }
    }

    /** Mutes or unmutes the local microphone and reports it as event 28 ("1" muted). */
    public void setMicMuted(boolean mute) {
        if (engine == null) {
            return;
        }
        engine.muteLocalAudioStream(mute);
        // Event 28 is sent only once the join is confirmed; muting while joining changes the
        // stream but reports nothing.
        if (handler != null && state == STATE_IN_CHANNEL) {
            handler.onAgoraEvent(28, 0, mute ? "1" : "0");
        }
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isInChannel() {
        // Both must hold, so a join callback that arrives after leaveChannel does not count as
        // being in the channel.
        return joined && state == STATE_IN_CHANNEL;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isInCall() {
        // Calls use the same engine and state, so being in a call is the same as being in a
        // channel.
        return isInChannel();
    }

    public int getMode() {
        return mode;
    }

    public int getState() {
        return state;
    }
}
