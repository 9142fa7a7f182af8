/*
 * Moves runnables onto the main thread, through a non-null view's own queue when one is given and
 * otherwise through one shared handler on the main looper. runOnUi skips posting when the caller
 * is already on the main thread, and sendGift only forwards to WidgetHelper.sendGift.
 */
package com.bravatro.kiwi.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.model.protocol.bean.Gift;

/**
 * Runs work on the main thread, through the given view's queue when there is one.
 */
public class MainThreads {
    /**
     * Bound to the main looper when the class loads, so tasks posted here from any thread run on
     * the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(View view, Runnable task) {
        if (view != null) {
            view.post(task);
        } else {
            HANDLER.post(task);
        }
    }

    public static void postDelayed(View view, Runnable task, long delay) {
        if (view != null) {
            view.postDelayed(task, delay);
        } else {
            HANDLER.postDelayed(task, delay);
        }
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    public static void runOnUi(View view, Runnable task) {
        // Comparing loopers tells whether the caller is on the main thread; if so the task runs
        // synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(view, task);
        }
    }

    public static void sendGift(Gift gift, String sceneId, String scene, int receiverId, String optionType) {
        WidgetHelper.sendGift(gift, sceneId, scene, receiverId, optionType);
    }
}
