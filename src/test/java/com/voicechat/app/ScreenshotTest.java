/*
 * Builds the manifest's launcher activity through setup, lets the server replies settle, draws the
 * whole window into a bitmap and writes it out as a PNG. Native graphics mode is what makes draw
 * produce real pixels under Robolectric.
 */
package com.voicechat.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher the manifest declares, against the backend stand-in, drawn to
 * target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest extends AppTestBase {
    @Test
    public void screenshot() throws Exception {
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        settle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view. createBitmap throws if either size is
        // zero, so this relies on setup() having laid out the window.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The screenshot.dir system property overrides the output folder.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "launcher.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG ignores the quality value of 100. The assertion fails if compress reports false.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }
}
