/*
 * Checks ThreadPoolManager's monitored pool and main executor, and the Ping helper. The pool test
 * submits sleeping tasks with timeouts and reads the outcome from latches that sleeper counts
 * down. The delay test steps Robolectric's paused main looper by fixed intervals and records the
 * order in which tasks run. The ping tests collect every callback line and treat the code -1 line
 * as the end of a run.
 */
package com.voicechat.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.executor.ThreadPoolManager;
import com.app.model.net.Ping;
import com.app.model.net.RequestDataCallback;
import com.app.util.Util;
import com.voicechat.app.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The monitored pool's watchdog, delayed main-thread work, ping of the backend's host. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorPingTest extends AppTestBase {

    /**
     * Counts down finished if the sleep runs to its end, or interrupted if the thread is
     * interrupted first. Exactly one of the two latches moves per run.
     */
    private static Runnable sleeper(long millis, CountDownLatch interrupted, CountDownLatch finished) {
        return () -> {
            try {
                Thread.sleep(millis);
                finished.countDown();
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        };
    }

    @Test
    public void theWatchdogInterruptsOnlyTasksPastTheirTime() throws Exception {
        CountDownLatch late = new CountDownLatch(1), lateDone = new CountDownLatch(1);
        CountDownLatch onTime = new CountDownLatch(1), onTimeDone = new CountDownLatch(1);
        // The 8000 ms task has a 300 ms limit, so it must be interrupted well inside the 4 s wait.
        // The 1500 ms task fits its 5000 ms limit, so it must finish and leave its interrupted
        // latch at 1.
        ThreadPoolManager.getInstance().getMonitoredPool().executeWithTimeout(sleeper(8000, late, lateDone), 300);
        ThreadPoolManager.getInstance().getMonitoredPool().executeWithTimeout(sleeper(1500, onTime, onTimeDone), 5000);
        assertTrue("not interrupted", late.await(4, TimeUnit.SECONDS));
        assertTrue(onTimeDone.await(4, TimeUnit.SECONDS));
        assertEquals(1, onTime.getCount());
    }

    @Test
    public void delayedMainThreadWorkWaitsForItsTime() {
        List<String> ran = new ArrayList<>();
        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(() -> ran.add("post"), 200);
        ThreadPoolManager.getInstance().getMainExecutor().startThread(() -> ran.add("start"), 400);
        // At 150 ms neither task has run. At 250 ms the 200 ms post has run. At 450 ms the 400 ms
        // startThread follows, so tasks run in order of delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("post"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("post", "start"), ran);
    }

    @Test
    public void pingReportsEachLineThenTheSummary() throws Exception {
        // getHost drops the scheme, port and path, and also handles an address with no scheme.
        assertEquals("localhost", Util.getHost(BackendServer.baseUrl() + "/api/app/fetch_client_config"));
        assertEquals("localhost", Util.getHost("localhost:8080/x"));
        List<String> lines = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // Two probes to the backend's host. Lines may arrive on another thread, hence the lock,
        // and the code -1 line releases the latch.
        new Ping().ping(BackendServer.baseUrl() + "/api", 2, new RequestDataCallback<String>() {
            @Override
            public void dataCallback(int code, String line) {
                synchronized (lines) {
                    lines.add(code + " " + line);
                }
                if (code == -1) done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // Code 0 marks the header line, code 1 each reply, and -1 the summary. The summary holds
        // the host, a CRLF, the loss rate, and min/avg/max latency in whole numbers.
        assertTrue(lines.get(0), lines.get(0).startsWith("0 PING localhost"));
        assertTrue(lines.get(1).startsWith("1 64 bytes from localhost"));
        String summary = lines.get(lines.size() - 1);
        assertTrue(summary, summary.matches("-1 localhost\r\n丢包率:0%  延迟:min:\\d+/avg:\\d+/max:\\d+"));
    }

    @Test
    public void anEmptyHostEndsAtOnce() {
        List<String> answers = new ArrayList<>();
        RequestDataCallback<String> callback = new RequestDataCallback<String>() {
            @Override
            public void dataCallback(int code, String text) {
                answers.add(code + " " + text);
            }
        };
        // An empty URL and a URL whose host part is empty each end with one -1 callback before
        // ping returns, so no waiting is needed.
        new Ping().ping("", callback);
        new Ping().ping("http:///nohost", callback);
        assertEquals(List.of("-1 empty host", "-1 empty host"), answers);
        // getHost(null) returns an empty, non-null string, since length() is called on it without
        // failing.
        assertFalse(Util.getHost(null).length() > 0);
    }
}
