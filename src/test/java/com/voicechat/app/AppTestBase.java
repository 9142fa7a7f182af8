/*
 * Shared setup for the Robolectric tests. Each test class starts the BackendServer on a free port
 * before its tests, stops it afterwards, and points the app at it through system properties. The
 * helpers run the main looper between real-time sleeps so that replies produced off the main
 * thread reach their main-thread callbacks. find walks the view tree depth first.
 */
package com.voicechat.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Runs each test class against the backend stand-in on a free localhost port. */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // baseUrl() is read only after start, so the property carries the port the server actually
        // bound.
        BackendServer.start(0);
        // These properties must exist before any test builds the app's screens, which is why they
        // are set here in @BeforeClass.
        System.setProperty("app.base_url", BackendServer.baseUrl());
        System.setProperty("app.agora_id", "voicechat-test");
        System.setProperty("gatewayauth.phone", "13800000001");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** Lets the stand-in answer and the main looper run the callbacks, a few rounds. */
    protected static void settle() {
        // Twenty rounds of draining the looper and sleeping 25 ms give about half a second of real
        // time. No condition is checked, so callers assert afterwards.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        // One more drain runs callbacks that were posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity the manifest declares (MAIN, LAUNCHER), resolved as the system resolves it. */
    protected static Class<? extends Activity> launcher() throws ClassNotFoundException {
        // Limiting the intent to the app's own package keeps other packages' launchers out of the
        // resolution.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // A missing launcher fails the test instead of returning null.
        if (launcher == null) throw new AssertionError("the manifest declares no launcher");
        return Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
    }

    /** Runs the main looper (advancing its clock a little) until the condition holds, a few seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round. Up to 200 rounds, each advancing the looper
        // clock 50 ms and sleeping 20 ms, give 10 s of looper time and about 4 s of real time. A
        // timeout raises nothing, so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the activity's content. */
    protected static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        // The view itself is tested before its children, and the first match in child order wins.
        // The result is null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
