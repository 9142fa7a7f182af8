/*
 * Helpers shared by the misc tests. They log in a seed user by opening a session straight on
 * BackendServer and copying it into RuntimeData, so no login screens are involved. They also read
 * the next started screen and write small solid-colour images for camera and picker results.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.voicechat.app.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/** Sign-in through the stand-in, waiting for answers, the screens the navigator started, image files. */
abstract class MiscTestBase extends AppTestBase {

    /** The runtime data outlives a test; the screens of the last one are gone. */
    @Before
    public void forgetLastScreens() {
        // Clearing the current activity keeps the app from treating a screen from the previous
        // test as the current one.
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    /** Signs the seed user in (a session on the stand-in, the app's runtime user). */
    static void login(int userId) {
        // Opens a session for the server's record of that user, then copies the sid and the user
        // parsed from the same answer into RuntimeData. The id must be one of the server's seed
        // users.
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(userId));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
    }

    /** The next screen started, which must be of the class. */
    static Intent started(Class<?> screen) {
        // Unlike LoginTest.started, this does not settle first. It takes only the next intent, so
        // an earlier unrelated start makes it fail.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A small image file as the camera or the gallery would give (JPEG or PNG by name). */
    static File imageFile(String name, int color) throws Exception {
        // The file goes to the app's cache directory; the same name overwrites the file a previous
        // call wrote.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imageBytes(color, name.endsWith(".png")));
        }
        return file;
    }

    static byte[] imageBytes(int color, boolean png) {
        // A 32x32 ARGB_8888 bitmap filled with one colour, compressed at quality 90. PNG output is
        // lossless, so the quality only affects JPEG.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
