/*
 * Process-wide event hub with a little login and foreground state. Each key maps to an
 * insertion-ordered map keyed by owner class, so post visits listeners in registration order. post
 * takes a snapshot of the targets under the lock and calls them outside it, either inline or
 * through a main-thread Handler. Every static accessor returns the same instance.
 */
package com.app.event;

import android.os.Handler;
import android.os.Looper;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one controller hub: event registrations by key (one listener per class and key; a
 * later registration of the class replaces the earlier one), the foreground state and the login
 * hooks. Registered with the flag true, a listener is called on the main thread; else on the
 * thread that posts.
 */
public class ControllerHub {
    private static final ControllerHub INSTANCE = new ControllerHub();
    /**
     * unregister only empties the inner maps; clear drops them all.
     */
    private final Map<String, LinkedHashMap<Class<?>, Entry>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean active;

    public static ControllerHub getInstance() {
        return INSTANCE;
    }

    public static ControllerHub instance() {
        return INSTANCE;
    }

    public static ControllerHub getEventDispatcher() {
        return INSTANCE;
    }

    public static ControllerHub getEventBus() {
        return INSTANCE;
    }

    public static ControllerHub getEventManager() {
        return INSTANCE;
    }

    public static ControllerHub getUserController() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> owner, String key, boolean mainThread, EventListener listener) {
        if (!listeners.containsKey(key)) listeners.put(key, new LinkedHashMap<Class<?>, Entry>());
        // put on an existing owner replaces its Entry but keeps its original place in the
        // LinkedHashMap, so a class that registers again is still called in its first slot.
        listeners.get(key).put(owner, new Entry(listener, mainThread));
    }

    public synchronized void unregister(Class<?> owner) {
        // Removes the owner from every key in one pass; keys left empty stay in the map.
        for (LinkedHashMap<Class<?>, Entry> entries : listeners.values()) entries.remove(owner);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    /** Hands the data of an event to every listener registered for its key. */
    public void post(final String key, final List data) {
        List<Entry> targets;
        synchronized (this) {
            if (!listeners.containsKey(key)) return;
            // The copy lets listeners register or unregister during delivery without a
            // ConcurrentModificationException. A listener removed mid-loop still receives this
            // event.
            targets = new ArrayList<>(listeners.get(key).values());
        }
        for (final Entry entry : targets) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    entry.listener.onData(key, data);
                }
            };
            // A main-thread listener runs inline when the post comes from the main thread. From
            // another thread it is queued and runs after post returns, so the call order can
            // differ from registration order.
            if (entry.mainThread && Looper.myLooper() != Looper.getMainLooper()) mainHandler.post(call);
            else call.run();
        }
    }

    private static class Entry {
        final EventListener listener;
        final boolean mainThread;

        Entry(EventListener listener, boolean mainThread) {
            this.listener = listener;
            this.mainThread = mainThread;
        }
    }

    /** Clears the registrations of the user before. */
    public void reset() {
        // Drops every registration, not just the previous user's, so screens must register again
        // afterwards.
        clear();
    }

    /** A login succeeded: the state of any user before goes, the app counts as logged in. */
    public void onLoginSuccess() {
        // Registrations are cleared before the login flag is set.
        reset();
        RuntimeData.getInstance().setLoginStatus(true);
    }

    public void onAppActive() {
        active = true;
    }

    /** Back in the foreground with a logged-in user, the user's profile is fetched again. */
    public void refreshState() {
        // Both conditions are required: after onUserOffline, a logged-in user gets no refresh
        // until onAppActive runs again.
        if (active && RuntimeData.getInstance().isLogin) {
            com.app.controller.AppFacade.getNavigator().getSession().refreshProfile();
        }
    }

    /** The user was reported offline: the app no longer counts as active. */
    public void onUserOffline() {
        active = false;
    }
}
