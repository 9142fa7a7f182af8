/*
 * Downloads one URL to a cache file named by the URL's MD5 plus its short extension. On a cache
 * hit it reuses a non-empty existing file; otherwise it fetches on the IO pool. The setters chain
 * and must run before start, which fixes filePath. run writes to a .tmp sibling and renames it to
 * the target only after the body is fully read. The callback receives the task itself, on the
 * caller's thread for a cache hit and on a pool thread after a download.
 */
package com.app.download;

import com.app.executor.ThreadPoolManager;
import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL with OkHttp into a folder of the cache dir, named after the URL's MD5, and hands
 * itself to the callback when done (isSuccess, getFilePath).
 */
public class DownloadTask implements Runnable {
    /**
     * One OkHttpClient is shared by all tasks, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private String url;
    private String folder = "download";
    private RequestDataCallback callback;
    private String filePath;
    private boolean success;

    public static DownloadTask create() {
        return new DownloadTask();
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask setCallback(RequestDataCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the download on the IO pool; with useCache a file already downloaded is reused. */
    public void start(boolean useCache) {
        File dir = new File(FileUtil.getCachePath(), folder);
        dir.mkdirs();
        // The query and fragment are stripped before the extension is looked for: .../a/b.mp4?x=1
        // becomes .../a/b.mp4.
        String name = url == null ? "" : url.replaceAll("[?#].*$", "");
        int dot = name.lastIndexOf('.');
        // The dot must come after the last slash, and the extension, dot included, must be at most
        // 6 chars. So "/v.webp" gives ".webp", while "/dir.v/file" and "/x.backup1" (8 chars) give
        // "".
        String ext = dot > name.lastIndexOf('/') && name.length() - dot <= 6 ? name.substring(dot) : "";
        File file = new File(dir, RSAUtil.getMd5(String.valueOf(url)) + ext);
        filePath = file.getAbsolutePath();
        // File.length() is 0 for a missing file, so both missing and empty files are downloaded
        // again.
        if (useCache && file.length() > 0) {
            success = true;
            finish();
            return;
        }
        ThreadPoolManager.getInstance().getIoPool().execute(this);
    }

    @Override
    public void run() {
        File file = new File(filePath);
        File temp = new File(filePath + ".tmp");
        // try-with-resources closes the Response and its body on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer takes the same catch path as a network error, so the temp file is
            // deleted and success is false.
            if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            // Because the rename happens only after the stream ends, a partial download never
            // appears under the final name that start checks for its cache.
            success = temp.renameTo(file);
        } catch (Exception e) {
            MLog.e("download", url + ": " + e.getMessage());
            temp.delete();
            success = false;
        }
        // Reached on both outcomes, so each download reports to the callback once.
        finish();
    }

    private void finish() {
        if (callback != null) callback.dataCallback(this);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }
}
