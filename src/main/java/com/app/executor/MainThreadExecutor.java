/*
 * Runs Runnables on the Android main thread by posting them to a Handler bound to the main Looper;
 * execute posts at once, and the three delayed methods all end in the same postDelayed call.
 */
package com.app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 将任务交给主线程执行的Executor
 */
public class MainThreadExecutor implements Executor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 延时执行runnable
     */
    public void executeDelayed(Runnable r, long delayInMills) {
        mainHandler.postDelayed(r, delayInMills);
    }

    public void postDelayed(Runnable r, long delayInMills) {
        executeDelayed(r, delayInMills);
    }

    /**
     * Behaves exactly like executeDelayed: the Runnable is posted to the main thread after the
     * delay, and no new thread is created.
     */
    public void startThread(Runnable r, long delayInMills) {
        executeDelayed(r, delayInMills);
    }
}
