/*
 * Narrows com.app.listener.ResultListener so that implementers need not write weexCallback.
 */
package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * ResultListener whose callback does nothing unless overridden.
 */
public interface ResultListener extends com.app.listener.ResultListener {
    @Override
    default void weexCallback(String result, JSONObject data) {
    }
}
