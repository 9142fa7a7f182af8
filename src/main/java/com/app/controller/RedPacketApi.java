/*
 * Single call that fetches a RedPacket for a string key and reports it through a callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * 红包
 */
public interface RedPacketApi {

    void fetchRedPacket(String key, RequestDataCallback<RedPacket> callback);

}
