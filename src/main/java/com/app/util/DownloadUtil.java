/*
 * Hands a URL to DownloadTask and turns its completion into one listener call carrying the path
 * and a JSON object that holds the task's URL.
 */
package com.app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.download.DownloadTask;
import com.app.listener.ResultListener;
import com.app.model.net.RequestDataCallback;

/**
 * Downloads a file (SVGA animations and the like) to the cache dir, once per URL. The listener gets
 * the local path, or "" when the download failed, with the URL in its data; it runs on the download
 * thread.
 */
public class DownloadUtil {

    public static void load(String url, final ResultListener listener) {
        // An empty URL never starts a task; the listener is called at once, on the caller's
        // thread, with "" and null data.
        if (TextUtils.isEmpty(url)) {
            listener.weexCallback("", null);
            return;
        }
        DownloadTask.create().setUrl(url).setFolder("files").setCallback(new RequestDataCallback<DownloadTask>(true) {
            @Override
            public void dataCallback(DownloadTask task) {
                JSONObject data = new JSONObject();
                data.put("url", task.getUrl());
                listener.weexCallback(task.isSuccess() ? task.getFilePath() : "", data);
            }
        }).start(true);
    }
}
