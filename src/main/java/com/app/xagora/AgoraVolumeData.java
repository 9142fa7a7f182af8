/*
 * Bundles one indication's per-speaker volume array and total volume; the manager passes it to
 * onAudioVolume with status 53.
 */
package com.app.xagora;

import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraVolumeData {
    public IRtcEngineEventHandler.AudioVolumeInfo[] volumes;
    public int totalVolume;

    public AgoraVolumeData(IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int totalVolume) {
        this.volumes = volumes;
        this.totalVolume = totalVolume;
    }
}
