/*
 * A singleton created on first use that holds three thread pools sharing one background-priority
 * PriorityThreadFactory, plus a main-thread executor. It also acts as the rejection handler for
 * all three pools. A rejected task is logged and run on the submitting thread unless its pool is
 * shut down. getPoolStatus reports only the monitored pool.
 */
package com.app.executor;

import android.os.Process;

import com.app.util.MLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池管理
 * 请查看MonitoredThreadPool类，管理runnable的执行时间和出错处理
 */
public class ThreadPoolManager implements RejectedExecutionHandler {
    private static final String TAG = "com.app.GI6.nW0";
    private static ThreadPoolManager instance = null;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                instance = new ThreadPoolManager();
            }
        }

        return instance;
    }

    private final MonitoredThreadPool monitoredPool;
    private final ThreadPoolExecutor ioPool;
    private final ThreadPoolExecutor singlePool;
    private final MainThreadExecutor mainExecutor;

    private ThreadPoolManager() {
        PriorityThreadFactory factory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        // Core size 12 with an unbounded queue: ThreadPoolExecutor adds threads past the core
        // count only when the queue refuses a task, so at most 12 tasks run at once and the rest
        // wait. 5000 is the watchdog limit in milliseconds, and 5 is keepAlive in seconds.
        this.monitoredPool = new MonitoredThreadPool(12, 64, 5, 5000, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory, this);
        // The core size follows the CPU count, for example 8 processors give 9 threads, and the
        // same unbounded-queue rule keeps it at that size.
        this.ioPool = new ThreadPoolExecutor(CPU_COUNT + 1, 32, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory, this);
        // One core thread with an unbounded FIFO queue, so its tasks run one at a time in
        // submission order.
        this.singlePool = new ThreadPoolExecutor(1, 16, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory, this);
        this.mainExecutor = new MainThreadExecutor();
        MLog.i(TAG, getPoolStatus());
    }
    /**
     * @desc 该方法用于开启线程，起普通线程，适用于耗时操作，如：IO读写，需开启线程任务
     */
    public Thread startThread(Runnable runnable) {
        // A plain thread outside every pool: it is not timed by the watchdog and does not get the
        // factory's background priority.
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    public MonitoredThreadPool getMonitoredPool() {
        return monitoredPool;
    }

    public ThreadPoolExecutor getIoPool() {
        return ioPool;
    }

    public MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * Runs on the submitting thread. Because the task runs synchronously there, the caller blocks
     * until it finishes, and any exception it throws is caught and logged rather than passed back.
     */
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        try {
            MLog.i(TAG, "rejectedExecution" +
                    " CorePoolSize: " + threadPoolExecutor.getCorePoolSize()
                    + " ActiveCount:" + threadPoolExecutor.getActiveCount()
                    + " PoolSize:" + threadPoolExecutor.getPoolSize()
                    + " TaskCount:" + threadPoolExecutor.getTaskCount()
                    + " LargestPoolSize:" + threadPoolExecutor.getLargestPoolSize()
                    + " MaximumPoolSize:" + threadPoolExecutor.getMaximumPoolSize()
                    + " CompletedTaskCount:" + threadPoolExecutor.getCompletedTaskCount()
                    + " Runnable:" + runnable.getClass().getSimpleName()
                    // 线程池是否已经被调用过shutDown方法
                    + " ThreadPoolExecutor:" + threadPoolExecutor.isShutdown());
            // After shutdown the rejected task is only logged and then dropped.
            if (!threadPoolExecutor.isShutdown()) {
                // 直接使用此线程执行
                runnable.run();
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The fields are joined with no separator, for example "backTask==>activeCount:2poolSize:12".
     */
    public String getPoolStatus() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("backTask==>")
                .append("activeCount:" + monitoredPool.getActiveCount())
                .append("poolSize:" + monitoredPool.getPoolSize());
        return sbBuffer.toString();
    }
}
