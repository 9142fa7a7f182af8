/*
 * Tracks the request callbacks bound to a presenter, ignoring null and duplicates, and cancels
 * each one when onDestroy runs. The list is copied and cleared under its lock and then cancelled
 * outside it, so cancel is never called while the lock is held.
 */
package com.app.presenter;

import com.app.model.net.RequestDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every presenter: keeps the request callbacks bound to it (RequestDataCallback(presenter))
 * and cancels their calls in onDestroy.
 */
public class BasePresenter {
    private final List<RequestDataCallback> callbacks = new ArrayList<>();

    public void bindCallback(RequestDataCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
        }
    }

    public void onDestroy() {
        List<RequestDataCallback> bound;
        synchronized (callbacks) {
            bound = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (RequestDataCallback callback : bound) {
            callback.cancel();
        }
    }
}
