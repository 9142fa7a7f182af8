/*
 * The thread reference also serves as a generation token. stop sets it to null, so the old loop
 * and its late answers see isRunning false and quit or drop their messages, even if a new thread
 * has already started. The loop itself only sends requests and sleeps; answers are handled in
 * callbacks.
 */
package com.app.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppServiceFacade;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.MessageP;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's message channel: while a user is logged in (RuntimeData starts and stops it with the
 * login status), a thread of its own asks ApiService.loadCometUrl for the push settings (again every
 * 2 s until it has them), then asks their icomet_url every 2 s for the user's new messages; the
 * answer comes back on the main thread, where each MessageP goes to ControllerHub under its model
 * (a payload that is one object as a one-item list). Its polls go through an HTTPCaller of its
 * own, so they never count as the app's own request on its way.
 */
public class MessageReceiver {
    private static final MessageReceiver INSTANCE = new MessageReceiver();
    private static final long INTERVAL = 2000;
    private final HTTPCaller caller = new HTTPCaller();
    /**
     * The current poller, null while stopped; it is read and written only under this object's
     * lock.
     */
    private Thread thread;

    public static MessageReceiver getInstance() {
        return INSTANCE;
    }

    /** Starts asking, unless it already does. */
    public synchronized void start() {
        // A second start while running does nothing, so repeated starts never create extra
        // pollers.
        if (thread != null) {
            return;
        }
        thread = new Thread("message-receiver") {
            @Override
            public void run() {
                receive(this);
            }
        };
        // As a daemon, the poller never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            // The interrupt wakes the loop from sleep so it exits at once rather than up to 2 s
            // later.
            thread.interrupt();
        }
        // Setting the field to null makes isRunning false for the old thread even when it is
        // between a request and its sleep.
        thread = null;
    }

    private synchronized boolean isRunning(Thread receiver) {
        return thread == receiver;
    }

    private void receive(final Thread receiver) {
        // The URL is local to each run, so every restart fetches the push settings again.
        // compareAndSet keeps the first non-null URL; a null icomet_url leaves it null, so the
        // settings are asked for again.
        final AtomicReference<String> url = new AtomicReference<>();
        while (isRunning(receiver)) {
            if (url.get() == null) {
                AppServiceFacade.getApiService().loadCometUrl(new RequestDataCallback<CometUrl>(true) {
                    @Override
                    public void dataCallback(CometUrl comet) {
                        if (comet != null) url.compareAndSet(null, comet.getIcomet_url());
                    }
                }, 0);
            } else {
                // Requests are not chained: one is sent every 2 s whether or not the previous one
                // has answered.
                caller.post(String.class, url.get(), null, new RequestDataCallback<String>(false, false) {
                    @Override
                    public void dataCallback(String answer) {
                        hand(receiver, answer);
                    }
                });
            }
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void hand(Thread receiver, String text) {
        JSONObject answer = JSON.parseObject(text);
        // The answer is handled only if it parses to an object with error_code 0 (a missing code
        // counts as 0) and a messages key.
        if (answer == null || answer.getIntValue("error_code") != 0 || !answer.containsKey("messages")) {
            return;
        }
        for (MessageP message : JSON.parseArray(answer.getString("messages"), MessageP.class)) {
            Object data = message.getMessages();
            // Checked for each message, so a stop in the middle of a batch drops the rest of it.
            if (!isRunning(receiver) || data == null) {
                continue;
            }
            // A single object is wrapped in a list: messages {"a":1} under model X is posted to
            // key X as [{"a":1}].
            List list = data instanceof List ? (List) data : Collections.singletonList(data);
            ControllerHub.getInstance().post(message.getModel(), list);
        }
    }
}
