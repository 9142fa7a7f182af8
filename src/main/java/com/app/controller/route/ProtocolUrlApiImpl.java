/*
 * Keeps a key-to-URL map guarded by the object's lock. It is fed either by a JSON setting checked
 * against the last accepted timestamp or by a list of beans merged with no check, and lookups read
 * the same map.
 */
package com.app.controller.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ProtocolUrlApi;
import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The protocol (agreement) URLs of the session, by key. A setting (JSON object key -> URL) is taken
 * when its timestamp is newer than the one held, or when forced.
 */
public class ProtocolUrlApiImpl implements ProtocolUrlApi {
    private final Map<String, String> urls = new HashMap<>();
    /**
     * Starts empty, so any non-empty timestamp wins on the first setting.
     */
    private String timestamp = "";

    @Override
    public void applyUrlSetting(String timestamp, String values, boolean forceRefresh) {
        applyUrlSettingFlags(timestamp, values, forceRefresh, false);
    }

    @Override
    public synchronized String resolveProtocolUrl(String key) {
        return urls.get(key);
    }

    /** With flagB the URLs held before are dropped first. */
    @Override
    public synchronized void applyUrlSettingFlags(String timestamp, String values, boolean forceRefresh, boolean flagB) {
        String ts = timestamp == null ? "" : timestamp;
        // Compared as text: "20" after a held "19" is applied, while an equal or earlier one is
        // ignored; a null timestamp counts as "".
        if (!forceRefresh && ts.compareTo(this.timestamp) <= 0) return;
        JSONObject setting = JSON.parseObject(values);
        // A setting that does not parse to an object leaves both the map and the timestamp as they
        // were.
        if (setting == null) return;
        if (flagB) urls.clear();
        for (String key : setting.keySet()) urls.put(key, setting.getString(key));
        // Recorded only after the URLs went in, also when the setting was forced.
        this.timestamp = ts;
    }

    /** Each entry gives its "key" and "url". */
    @Override
    public synchronized void saveProtocolUrls(List<ProtocolUrlB> list) {
        if (list == null) return;
        for (ProtocolUrlB item : list) {
            JSONObject entry = (JSONObject) JSON.toJSON(item);
            // Entries without a key are skipped, and a key seen again overwrites the earlier URL.
            if (entry.getString("key") != null) urls.put(entry.getString("key"), entry.getString("url"));
        }
    }
}
