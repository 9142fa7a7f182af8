/*
 * A plain mutable holder: joinChannel reads token, channelName and uid, and prepareChannel reads
 * channelProfile and publishAudio.
 */
package com.app.xagora;

/**
 * What the engine needs to join a channel.
 */
public class AgoraJoinParams {
    public String channelName;
    public int uid;
    public int channelProfile;
    public String mediaType;
    public String token;
    public boolean publishAudio;
}
