/*
 * Tracks a batch of plugin downloads and releases waiting callers once the batch drains. load
 * starts one background download for each new plugin and adds it to pending. Each completion
 * checks the md5, keeps or deletes the file, and calls onLoaded, which removes the plugin and,
 * once pending is empty, hands every queued callback the result. The failed flag collects failures
 * across the batch and is reset after delivery.
 */
package com.app.plugins;

import android.text.TextUtils;

import com.app.download.DownloadTask;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the plugins of the client config. Callers ask isReady before using a plugin feature: while
 * downloads are running it answers false and calls the callback back when the last one ends, with the
 * plugin (null when a download failed).
 */
public class PluginLoader {
    private static final PluginLoader instance = new PluginLoader();
    private final List<PluginB> pending = new ArrayList<>();
    private final List<RequestDataCallback> waiting = new ArrayList<>();
    /**
     * True if any download in the current batch failed; it is cleared when the batch is delivered.
     */
    private boolean failed;

    public static PluginLoader getInstance() {
        return instance;
    }

    public synchronized void load(List<PluginB> plugins) {
        for (final PluginB plugin : plugins) {
            // Skips null entries, entries without a url and any plugin already pending (compared
            // with equals), so a repeated load does not restart a running download.
            if (plugin == null || TextUtils.isEmpty(plugin.getUrl()) || pending.contains(plugin)) continue;
            pending.add(plugin);
            DownloadTask.create().setUrl(plugin.getUrl()).setFolder("plugins").setCallback(new RequestDataCallback<DownloadTask>(true) {
                @Override
                public void dataCallback(DownloadTask task) {
                    // A download counts only when it succeeded and its checksum matches; otherwise
                    // the file is deleted and the path stays unset.
                    boolean ok = task.isSuccess() && md5Matches(task.getFilePath(), plugin.getMd5());
                    if (ok) plugin.setPath(task.getFilePath());
                    else new File(task.getFilePath()).delete();
                    onLoaded(plugin, ok);
                }
            }).start(true);
        }
    }

    private void onLoaded(PluginB plugin, boolean ok) {
        List<RequestDataCallback> callbacks;
        boolean batchFailed;
        synchronized (this) {
            pending.remove(plugin);
            failed |= !ok;
            MLog.i("plugin", plugin.getName() + (ok ? " loaded" : " failed"));
            // Waiting callbacks are held until the last pending download ends.
            if (!pending.isEmpty()) return;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
            batchFailed = failed;
            failed = false;
        }
        for (RequestDataCallback callback : callbacks) {
            // Callbacks run outside the lock. They receive null if any download in the batch
            // failed, and otherwise the plugin passed to this call.
            callback.dataCallback(batchFailed ? null : plugin);
        }
    }

    public synchronized boolean isReady(RequestDataCallback callback) {
        if (pending.isEmpty()) return true;
        if (callback != null) waiting.add(callback);
        return false;
    }

    private static boolean md5Matches(String path, String md5) {
        // With no expected checksum, any file is accepted.
        if (TextUtils.isEmpty(md5)) return true;
        try (FileInputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // Builds a lowercase hex string; the comparison ignores case, so an uppercase expected
            // value also matches.
            for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            // An unreadable file or an unavailable digest counts as a mismatch.
            return false;
        }
    }
}
