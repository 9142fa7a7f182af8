/*
 * post builds a form body and send adds session headers, hands the Call to the callback and
 * enqueues it. On the OkHttp thread the body is parsed and any session change stored, then deliver
 * or fail passes the outcome to run, which picks the thread. postSync does the same building,
 * headers and parsing at once for multipart uploads, without callbacks or session update. All
 * requests share one client, dispatcher and connection pool.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's requests with OkHttp and parses the JSON answer with fastjson into the protocol
 * class asked for. The callback runs on the main thread unless it asks for its own thread; a
 * cancelled call does not call back. Every request carries the session (headers "sid" and
 * "user_id" from RuntimeData); an answer that carries a sid makes it the session, and a User
 * answer with a sid (a login) becomes the signed-in user.
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    /**
     * 15 s to connect and 30 s of silence while reading; a slower request fails through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /** True while a request is on its way. */
    public boolean isBusy() {
        // Counts running calls of this shared client from every caller; queued calls are not
        // included.
        return client.dispatcher().runningCallsCount() > 0;
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field rather than left out.
                body.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        Request.Builder builder;
        try {
            // url() throws for a string that is not an http or https URL; that becomes a failure
            // callback with no call instead of an exception.
            builder = new Request.Builder().url(url).post(body.build());
        } catch (IllegalArgumentException e) {
            fail(null, "bad url " + url, callback);
            return;
        }
        send(cls, builder, callback);
    }

    /**
     * Sends at once on the calling thread (not the main one) and returns the parsed answer, or null
     * when it fails. With a file path the file goes as the multipart part "file".
     */
    public <T> T postSync(Class<T> cls, String url, List<NameValuePair> params, String filePath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair pair : params) {
                body.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        if (filePath != null) {
            File file = new File(filePath);
            // The file goes as application/octet-stream under its own name; a path that does not
            // exist fails while sending, and the method returns null.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        // Sync requests carry the session headers too, but a sid in the answer is not stored.
        session(builder);
        // Any status code is parsed, so an error page can come back as a parsed object or null.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            return parse(cls, responseBody == null ? new byte[0] : responseBody.bytes());
        } catch (Exception e) {
            MLog.e("http", url + " " + e);
            return null;
        }
    }

    private void session(Request.Builder builder) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        String sid = runtimeData.getSid();
        String userId = runtimeData.getUserId();
        // Empty values are left out rather than sent as empty headers, so a logged-out request has
        // neither.
        if (!TextUtils.isEmpty(sid)) builder.header("sid", sid);
        if (!TextUtils.isEmpty(userId)) builder.header("user_id", userId);
    }

    private <T> void send(final Class<T> cls, Request.Builder builder, final RequestDataCallback<T> callback) {
        session(builder);
        final Call call = client.newCall(builder.build());
        if (callback != null) {
            // Lets the owner cancel later; deliver and fail check isCanceled before calling back.
            callback.setCall(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MLog.e("http", c.request().url() + " " + e);
                // Network errors, timeouts and cancellation all arrive here; fail stays silent for
                // a cancelled call.
                fail(call, e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                byte[] bytes;
                // The body is read fully and closed before parsing; a missing body parses as empty
                // text.
                try (ResponseBody body = response.body()) {
                    bytes = body == null ? new byte[0] : body.bytes();
                }
                T result = parse(cls, bytes);
                // The session is replaced before the callback runs, so a request made from the
                // callback already carries it; setLoginStatus also starts the message receiver.
                if (result instanceof CoreProtocol && !TextUtils.isEmpty(((CoreProtocol) result).getSid())) {
                    RuntimeData.getInstance().setSid(((CoreProtocol) result).getSid());
                    if (result instanceof User) {
                        RuntimeData.getInstance().setUser((User) result);
                        RuntimeData.getInstance().setLoginStatus(true);
                    }
                }
                // The HTTP code is passed as is, so a 4xx or 5xx answer reaches dataCallback, not
                // onRetry.
                deliver(call, callback, response.code(), result, bytes);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(Class<T> cls, byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8);
        // No class, or String, means the raw body text with no JSON parsing.
        if (cls == null || cls == String.class) {
            return (T) text;
        }
        try {
            // Malformed JSON or a type mismatch is logged and gives null, which the callback gets
            // with the real HTTP code.
            return JSON.parseObject(text, cls);
        } catch (Exception e) {
            MLog.e("http", "parse " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private <T> void fail(final Call call, final String error, final RequestDataCallback<T> callback) {
        if (callback == null) {
            return;
        }
        run(callback, new Runnable() {
            @Override
            public void run() {
                // call is null when no request was built, so there is nothing to have been
                // cancelled.
                if (call != null && call.isCanceled()) return;
                callback.onRetry(false, error);
                // After onRetry gets the error text, dataCallback gets code -1 and null result and
                // bytes.
                callback.dataCallback(-1, null, null);
            }
        });
    }

    private <T> void deliver(final Call call, final RequestDataCallback<T> callback, final int code, final T result, final byte[] bytes) {
        // Checked twice: here to skip posting for a call already cancelled, and again in the
        // runnable, since a cancel may come while it waits on the main queue.
        if (callback == null || call.isCanceled()) {
            return;
        }
        run(callback, new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) callback.dataCallback(code, result, bytes);
            }
        });
    }

    private void run(RequestDataCallback<?> callback, Runnable runnable) {
        // A sub-thread callback runs on the OkHttp thread, or for a bad URL in post on the
        // caller's thread, so it must not touch views.
        if (callback.isBackOnSubThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
