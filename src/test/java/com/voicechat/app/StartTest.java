package com.voicechat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.app.controller.BaseApplication;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LoginActivity;
import com.module.login.LoginWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** J1: the app starts from its manifest: the Application's start ran and the launcher shows login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginForANewUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals(BackendServer.baseUrl() + "/api", RuntimeData.getInstance().getURL("/api"));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertNotNull(find(activity, LoginWidget.class));
        assertTrue(find(activity, LoginWidget.class).isShown());
    }
}
