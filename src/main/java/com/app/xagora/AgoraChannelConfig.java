package com.app.xagora;

/**
 * Channel settings of a voice room; joined as they are.
 */
public class AgoraChannelConfig extends AgoraJoinParams {
}
