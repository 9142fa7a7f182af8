/*
 * Creates pool threads, all named "my-pool-thread", that set their Android thread priority to the
 * factory's value as the first step of run. The priority is therefore applied to the new thread
 * itself, not to the thread that created it.
 */
package com.app.executor;

import com.app.util.MLog;

import java.util.concurrent.ThreadFactory;

/**
 * 自定义线程工厂
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int threadPriority;

    /**
     * @param threadPriority 线程启动时传给 android.os.Process.setThreadPriority 的优先级
     */
    public PriorityThreadFactory(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new PriorityThread(r, "my-pool-thread");
    }

    /**
     * 优先级线程
     */
    private class PriorityThread extends Thread{
        public PriorityThread(Runnable target, String name) {
            super(target, name);
        }

        @Override
        public void run() {
            MLog.i("MThread", "run");
            android.os.Process.setThreadPriority(threadPriority);
            super.run();
        }
    }
}
