/*
 * One method serves every job kind, so implementers tell jobs apart by the result string.
 */
package com.app.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of an asynchronous job (download, upload, login): a string (path, code or method) and
 * its data.
 */
public interface ResultListener {
    void weexCallback(String result, JSONObject data);
}
