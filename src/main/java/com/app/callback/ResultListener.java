package com.app.callback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.nW0.nO4;

/**
 * ResultListener whose data may come as either JSON type; implement the one you get.
 */
public interface ResultListener extends com.app.listener.ResultListener {
    @Override
    default void weexCallback(String result, nO4 data) {
    }

    default void weexCallback(String result, JSONObject data) {
    }
}
