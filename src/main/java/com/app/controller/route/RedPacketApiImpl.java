/*
 * Sends the key as the only parameter and lets HTTPCaller parse the answer into a RedPacket for
 * the callback.
 */
package com.app.controller.route;

import com.app.controller.RedPacketApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * RedPacketApi over HTTP: each method is one request to /api/red_packets/<method in snake case> (red packets).
 */
public class RedPacketApiImpl extends HttpService implements RedPacketApi {
    public RedPacketApiImpl() {
        super("red_packets");
    }

    @Override
    public void fetchRedPacket(String key, RequestDataCallback<RedPacket> callback) {
        // A null key still goes out, as an empty value.
        post("fetch_red_packet", RedPacket.class, callback, "key", key);
    }
}
