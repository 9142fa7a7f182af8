/*
 * A ThreadPoolExecutor that times each task and has a background watchdog interrupt the worker of
 * any task that runs longer than its allowed time. Submitting through execute, executeWithTimeout
 * or executeInGroup records a TaskTimer in runningTasks, keyed by the Runnable, and adds the
 * Runnable to a named group list before the superclass queues it. beforeExecute starts the timer
 * on the worker thread. afterExecute or remove then drop the timer and the group entry. The
 * runningTasks monitor guards both maps, and the watchdog thread is started on the first
 * submission and started again if it has died.
 */
package com.app.executor;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，可监控哪些线程超时或出错，超时的线程会被中断
 *
 * 使用方法：
 * pool.executeWithTimeout(runnable, 2000);
 */
public class MonitoredThreadPool extends ThreadPoolExecutor {

    // 默认超时时间
    private long timeoutMillis = 5000;
    private String tag = "threadpool";
    /**
     * Holds a timer for each submitted Runnable from submission until afterExecute or remove.
     * Submitting the same Runnable object again replaces its timer, while its group list holds it
     * twice.
     */
    private HashMap<Runnable, TaskTimer> runningTasks = new HashMap<>();
    /**
     * Maps a group name to the Runnables submitted under it that have not yet finished or been
     * removed; a list is dropped as soon as it becomes empty.
     */
    private HashMap<String, List<Runnable>> taskGroups = new HashMap<>();

    private Thread monitorThread;
    /**
     * Used only by the watchdog thread: it is filled under the runningTasks lock, then used for
     * interrupts and cleared outside the lock.
     */
    private List<TaskTimer> timedOutTasks = new ArrayList<>();

    public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
                               long keepAliveTime, long timeoutMillis, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                               RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, rejectedExecutionHandler);
        // This value is the default limit used by execute and is always in milliseconds; unit
        // applies only to keepAliveTime.
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Runs on the worker thread just before r starts. It stores that thread and the start time so
     * the watchdog can measure the task and interrupt it. A Runnable with no timer is simply not
     * timed.
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        synchronized (runningTasks) {
            TaskTimer taskTimer = runningTasks.get(r);
            if (taskTimer != null) {
                taskTimer.start(t);
            }
        }
    }

    /**
     * Runs on the worker thread after r returns or throws, where t is what it threw. Removing the
     * timer here ends monitoring for the task before its group list is pruned.
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        synchronized (runningTasks) {
            TaskTimer taskTimer = runningTasks.remove(r);
            if (taskTimer != null) {
                MLog.i(tag, "execute time:" + taskTimer.getElapsedTime() + " maxTime:" + taskTimer.maxTime);
                // Clearing the thread means a timer the watchdog has already copied into
                // timedOutTasks is skipped, instead of interrupting this worker while it runs its
                // next task.
                taskTimer.stop();

                List<Runnable> list = taskGroups.get(taskTimer.group);
                if (list != null) {
                    list.remove(r);

                    // 组内没任务了，把组信息删除
                    if (list.size() == 0) {
                        taskGroups.remove(taskTimer.group);
                    }
                }
            }
        }

        if (t != null) {
            MLog.e(tag, t.getMessage(), t);
        }
    }

    @Override
    public void execute(Runnable r) {
        executeWithTimeout(r, timeoutMillis);
    }

    public void executeWithTimeout(Runnable r, long expectedExecutionTimeMillis) {
        executeInGroup("default", r, expectedExecutionTimeMillis);
    }

    /**
     * A null or empty group falls back to "default". Time spent waiting in the queue never counts,
     * because startTime stays 0 until beforeExecute. Example: with a limit of 2000, a task that
     * waits 10 s and then runs 1.5 s is never interrupted.
     */
    public void executeInGroup(String group, Runnable r, long expectedExecutionTimeMillis) {
        // 没指定group，把组名定义为default
        if (TextUtils.isEmpty(group)) {
            group = "default";
        }

        // 记录到正在执行的hash表中
        TaskTimer taskTimer = new TaskTimer(group, expectedExecutionTimeMillis);
        synchronized (runningTasks) {
            runningTasks.put(r, taskTimer);

            // 添加到分组中
            List<Runnable> list = taskGroups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                taskGroups.put(group, list);
            }

            list.add(r);
        }

        // 启动监控
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread() {
                @Override
                public void run() {
                    watchdog();
                }
            };
            monitorThread.start();
        }

        // 提交到父类线程池执行
        super.execute(r);
    }

    /**
     * Checks every running timer about once per second. When nothing is running or nothing has
     * timed out, it sleeps 1 s. After an interrupt pass it loops at once. Timers stay in
     * runningTasks until their task ends, so a task that keeps running after an interrupt is found
     * and interrupted again on later passes.
     */
    private void watchdog() {
        while (true) {
            try {
                // 检测每个任务的运行时间是否超时
                if (runningTasks.size() == 0) {
                    Thread.sleep(1000);
                    continue;
                }

                synchronized (runningTasks) {
                    // 检查超时的任务
                    for (TaskTimer taskTimer : runningTasks.values()) {
                        if (taskTimer.isTimedOut()) {
                            timedOutTasks.add(taskTimer);
                        }
                    }
                }

                if (timedOutTasks.size() == 0) {
                    Thread.sleep(1000);
                    continue;
                }

                // 中断超时的任务
                for (TaskTimer taskTimer : timedOutTasks) {
                    // The thread is null once stop has run, meaning the task has already finished
                    // or been removed.
                    Thread thread = taskTimer.thread;
                    if (thread != null) {
                        thread.interrupt();
                    }
                }
                timedOutTasks.clear();
            } catch (final Exception e) {
                e.printStackTrace();
                reportException(e);
            }
        }
    }

    /**
     * Drops the timer and group entry even when the task is already running, so such a task is no
     * longer timed. super.remove only takes the task out of the queue if it has not started.
     */
    @Override
    public boolean remove(Runnable task) {
        synchronized (runningTasks) {
            TaskTimer taskTimer = runningTasks.remove(task);
            if (taskTimer != null) {
                taskTimer.stop();

                List<Runnable> list = taskGroups.get(taskTimer.group);
                if (list != null) {
                    list.remove(task);

                    // 如果组内没了，就把组也删除
                    if (list.size() == 0) {
                        taskGroups.remove(taskTimer.group);
                    }
                }
            }
        }

        return super.remove(task);
    }

    /**
     * One record per submission. A startTime of 0 means the task has not started; once started,
     * the thread holds the worker until stop.
     */
    class TaskTimer {
        private Thread thread;
        private long startTime;
        private long maxTime;
        private String group;

        public TaskTimer(String group, long maxTime) {
            this.group = group;
            this.maxTime = maxTime;
        }

        public void start(Thread thread) {
            this.thread = thread;
            startTime = System.currentTimeMillis();
        }

        public void stop() {
            thread = null;
        }

        public boolean isTimedOut() {
            if (startTime == 0) {
                return false;
            }

            // The test is strict: with maxTime 5000, an elapsed time of 5000 is not a timeout and
            // 5001 is.
            return getElapsedTime() > maxTime;
        }

        public long getElapsedTime() {
            return System.currentTimeMillis() - startTime;
        }
    }

    /**
     * 上报错误
     */
    private void reportException(Exception e) {
        if (e == null) {
            return;
        }

        // Turns the stack trace into a string behind a fixed label so it can be sent as one error
        // message.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        StringBuilder sb = new StringBuilder();
        sb.append("超时线程-->").append(sw.toString());

        // The report is sent and logged only once the privacy-policy dialog has been shown; before
        // that, the error is dropped here.
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), sb.toString());
            MLog.d("thread-pool", sb.toString());
        }

    }
}
