/*
 * Common base for push channels: init stores the config and callback, then has the subclass set up
 * its channel and then its listener. Subclasses also get a logger that copies this instance's
 * debug flag into the shared PushLogger switch before each message, and a reader for manifest
 * meta-data.
 */
package com.dorderix.pusher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorderix.pusher.callback.PusherCallback;
import com.dorderix.pusher.utils.PushLogger;

public abstract class BasePusher {

    protected boolean debug = false;
    protected PusherConfig config;
    protected PusherCallback callback;

    public void init(Context context, PusherCallback callback, PusherConfig config) {
        // config is stored before the null check, so it stays set when init returns early without
        // the subclass hooks; debug is still false then, so that error is logged with
        // PushLogger.DEBUG off.
        this.config = config;
        if (context == null || config == null) {
            logError("context or PusherConfig is null");
            return;
        }
        this.debug = config.isDebug();
        this.callback = callback;
        initChannel(context, config);
        initListener(context, callback);
    }

    protected abstract void initChannel(Context context, PusherConfig config);

    protected abstract void initListener(Context context, PusherCallback callback);

    protected void logError(String message) {
        // PushLogger.DEBUG is static, so the last logging instance's flag applies to every later
        // PushLogger call.
        PushLogger.DEBUG = this.debug;
        PushLogger.log(message);
    }

    protected String readMetaData(Context context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key gives Java null, which String.valueOf turns into the text
            // "null"; only a failed package lookup returns an empty string.
            Object o = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
            return String.valueOf(o);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logError(e.getMessage());
            return "";
        }
    }

    protected void warnMissingMetaData(String key) {
        logError("AndroidManifest.xml 没有配置 <meta-data name='" + key + "' value=''/>");
    }
}
