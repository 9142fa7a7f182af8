package com.app.model.protocol;

/** A live room to enter. */
public class LiveRoomP extends BaseProtocol {
}
