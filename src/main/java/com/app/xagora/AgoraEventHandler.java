/*
 * The contract the engine manager calls with a numeric status code, a user id and a reason string.
 */
package com.app.xagora;

/**
 * Engine events: status codes as handled in VoiceHallBaseView.onAgoraEvent.
 */
public interface AgoraEventHandler {

    void onAgoraEvent(int status, int uid, String reason);

    void onAudioVolume(int status, int uid, String reason, AgoraVolumeData data);
}
