/*
 * Checks LevelView and EmoticonSpanHelper using small generated PNGs. The badge is driven two
 * ways. setLocalLevel picks a bundled background from the level number. setLevel loads the right
 * icon from a URL the backend serves, and the badge hides itself when there is no picture or the
 * load fails. The span test writes a picture file to the cache dir and checks which emoticon keys
 * become spans, and at what offsets.
 */
package com.voicechat.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Level;
import com.app.views.EmoticonSpan;
import com.app.views.EmoticonSpanHelper;
import com.app.views.LevelView;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.BackendServer;

/** The level badge and emoticon spans. */
@RunWith(RobolectricTestRunner.class)
public class ViewTest extends CoreTestBase {

    /**
     * An 8 by 8 RGB image encoded as PNG. Its width of 8 is what later identifies a loaded bitmap.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void theLevelBadgeShowsOnlyALevelItCanDraw() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LevelView badge = new LevelView(context);
        ImageView background = badge.findViewById(R.id.iv_level_background);
        Level level = new Level();
        // A Level with no number set hides the badge.
        badge.setLocalLevel(level);
        assertEquals(View.GONE, badge.getVisibility());
        // Level 12 maps to background 03 and level 46 to background 10, and the number is shown as
        // text.
        level.setLevel(12);
        badge.setLocalLevel(level);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("12", ((TextView) badge.findViewById(R.id.tv_level_num_value)).getText().toString());
        assertEquals(R.mipmap.icon_live_lv_bg_03, shadowOf(background.getDrawable()).getCreatedFromResId());
        level.setLevel(46);
        badge.setLocalLevel(level);
        assertEquals(R.mipmap.icon_live_lv_bg_10, shadowOf(background.getDrawable()).getCreatedFromResId());

        // Puts the picture bytes at a path the backend serves, so the icon URL below resolves.
        BackendServer.state().files.put("/files/level/3.png", png());
        Level remote = new Level();
        remote.setLevel(3);
        remote.setDescribe("富豪3级");
        // A remote level with no icon URL hides the badge.
        badge.setLevel(remote); // no picture at all
        assertEquals(View.GONE, badge.getVisibility());
        remote.setRight_icon_url(BackendServer.baseUrl() + "/files/level/3.png");
        badge.setLevel(remote);
        assertEquals("富豪3级", ((TextView) badge.findViewById(R.id.tv_level_text_value)).getText().toString());
        // The remote picture loads asynchronously, so this waits until the 8-pixel-wide bitmap is
        // in place.
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 8);
        assertEquals(8, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // For a missing file the badge stays visible at first and hides only once the load has
        // failed.
        remote.setRight_icon_url(BackendServer.baseUrl() + "/files/level/missing.png");
        badge.setLevel(remote);
        assertEquals(View.VISIBLE, badge.getVisibility());
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility()); // the picture could not be had
    }

    @Test
    public void emoticonKeysWithAPictureBecomeSpans() throws Exception {
        File smile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "smile.png");
        Files.write(smile.toPath(), png());
        Emoticon emoticon = new Emoticon();
        emoticon.setFile(smile.getPath());
        Map<String, Emoticon> emoticons = new HashMap<>();
        emoticons.put("[微笑]", emoticon);
        // This key has no file, so it gets no span.
        emoticons.put("[哭]", new Emoticon());

        // In "hi[微笑][哭][微笑]" the first key covers offsets 2 to 6. The key at 6 to 9 has no picture
        // and is skipped. The second smile starts at 9, which gives two spans. An empty input
        // gives an empty result.
        Spannable text = EmoticonSpanHelper.addEmoticonSpans(RuntimeEnvironment.getApplication(), "hi[微笑][哭][微笑]", emoticons, 15);
        EmoticonSpan[] spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        assertEquals(9, text.getSpanStart(spans[1]));
        assertEquals(0, EmoticonSpanHelper.addEmoticonSpans(RuntimeEnvironment.getApplication(), "", emoticons, 15).length());
    }
}
