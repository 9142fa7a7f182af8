/*
 * Sets up app-wide state when the process starts, then tracks whether the app is in front or
 * behind from activity lifecycle callbacks. onCreate fills the RuntimeData singleton with the
 * context and an AppConfig. It then registers an ActivityTracker and wires the services, so the
 * config is already filled when registerServices reads it. ActivityTracker counts started
 * activities: going from 0 to 1 marks the app as in front, going from 1 to 0 marks it as behind,
 * and created or resumed activities become the current activity. becomeActive, enterBackground and
 * reportAppStatus are empty here, so only a subclass override gives them effect.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.app.controller.route.AppServiceRegistry;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

/**
 * The app's Application base: sets RuntimeData (context, AppConfig with the backend base URL from
 * the system property "app.base_url" and the voice engine app id from "app.agora_id"), registers
 * the services, tracks the activity in front and the foreground: the first started activity calls
 * becomeActive(), the last stopped one enterBackground(); for a signed-in user each also reports
 * the status ("0" front, "1" back).
 */
public class CoreApplication extends Application {
    /**
     * Set in onCreate, so getApplication returns null if it is called before the Application has
     * been created.
     */
    private static CoreApplication application;
    /**
     * Number of activities between onStart and onStop. Only lifecycle callbacks change it, and
     * those run on the main thread.
     */
    private int startedCount;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        RuntimeData runtimeData = RuntimeData.getInstance();
        runtimeData.setContext(this);
        AppConfig config = new AppConfig();
        // Each property falls back to an empty string when it is not set in the process.
        config.baseUrl = System.getProperty(AppConfig.BASE_URL_PROPERTY, "");
        config.agoraId = System.getProperty(AppConfig.AGORA_ID_PROPERTY, "");
        config.xCode = getPackageName();
        // True only when the installed app carries FLAG_DEBUGGABLE; for example, a debug build
        // sets the flag, so debug becomes true.
        config.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Stored before the tracker and services are set up, because registerServices reads
        // getAppConfig for both the navigator and the push config.
        runtimeData.setAppConfig(config);
        // Registered in onCreate, before any activity starts, so the first onActivityStarted sees
        // startedCount at 0.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        registerServices();
    }

    /** Start wiring: the service holders, then the navigator every route getter returns. */
    protected void registerServices() {
        AppServiceRegistry.registerServices();
        com.bravatro.assemble.navigation.AppNavigator navigator = new com.bravatro.assemble.navigation.AppNavigator();
        // The navigator is handed to the registry before initialize runs on it.
        AppServiceRegistry.setNavigator(navigator);
        navigator.initialize(this, RuntimeData.getInstance().getAppConfig(), RuntimeData.getInstance());
        // Push setup takes the debug flag from the stored config; the channel callback only logs
        // the channel.
        com.dorderix.pusher.Pusher.getInstance().init(this,
                channel -> com.app.util.MLog.i("push", "push channel " + channel),
                new com.dorderix.pusher.PusherConfig(RuntimeData.getInstance().getAppConfig().debug));
    }

    /** The app came to the foreground. */
    public void becomeActive() {
    }

    /** The app went to the background. */
    public void enterBackground() {
    }

    /** Reports the app status ("0" foreground, "1" background) to the backend. */
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            RuntimeData.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment compares the old count, so only the first start (0 to 1) runs the
            // foreground steps; later starts are only counted.
            if (startedCount++ == 0) {
                RuntimeData.getInstance().setBack(false);
                becomeActive();
                // Reported only for a signed-in user, with a fresh callback whose result is not
                // used here.
                if (RuntimeData.getInstance().isLogin) reportAppStatus("0", new RequestDataCallback<GeneralResultP>());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming also sets the current activity, so returning to an activity that already
            // exists makes it current again.
            RuntimeData.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count guard keeps an uncounted stop from taking the count below zero. The
            // background steps run only on 1 to 0. For example: A starts (1), B starts (2), A
            // stops (1), B stops (0), and only then the app goes to the background.
            if (startedCount > 0 && --startedCount == 0) {
                RuntimeData.getInstance().setBack(true);
                enterBackground();
                if (RuntimeData.getInstance().isLogin) reportAppStatus("1", new RequestDataCallback<GeneralResultP>());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            RuntimeData.getInstance().clearCurrentActivity(activity);
        }
    }
}
