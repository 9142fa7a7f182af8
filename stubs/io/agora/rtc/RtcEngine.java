// Stands in for Agora's RtcEngine (the voice engine, a service): joins and leaves channels locally, sending no audio; callbacks come on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    /**
     * Callbacks are posted to the main looper here; the Agora SDK calls the handler on its own
     * thread, not the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int channelProfile, clientRole, volumeInterval;
    private boolean localMuted, remoteMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Creates the engine (one per app). */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are required");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    /** The engine the app created (what a test reads), or null. */
    public static synchronized RtcEngine current() {
        return instance;
    }

    /** The channel joined, or null. */
    public synchronized String getChannel() {
        return channel;
    }

    public synchronized boolean isLocalMuted() {
        return localMuted;
    }

    /** Joins the channel; onJoinChannelSuccess follows. Returns 0, or a negative code when already in a channel. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channel != null) {
            return -17;
        }
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        final int myUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        // Only this callback follows a join; the SDK also reports remote users through
        // onUserJoined and onUserOffline, which this engine never calls.
        main.post(() -> handler.onJoinChannelSuccess(channelName, myUid, 0));
        return 0;
    }

    /** Leaves the channel; onLeaveChannel follows. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        channel = null;
        main.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    /** How often speaker volumes are reported; this stand-in captures no sound, so none are. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /** 1 broadcaster, 2 audience. */
    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }
}
