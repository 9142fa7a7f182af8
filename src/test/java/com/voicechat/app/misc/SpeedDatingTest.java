/*
 * Robolectric tests of the speed dating screen, run against the in-process backend's state. Each
 * test logs in a user, opens the screen through the app's router with a speed type, then checks
 * both the user's server-side record and the screen's views. The test registers itself on the
 * default EventBus only around the clicks, collecting posted Integer events, and unregisters in a
 * finally block so a failed wait leaves no subscriber behind.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.voicechat.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.m.m.activity.SpeedDatingActivityCMM;
import server.BackendServer;

/** Speed dating: the users the server matched, close and "answer later". */
@RunWith(RobolectricTestRunner.class)
public class SpeedDatingTest extends MiscTestBase {
    /**
     * Filled by onEvent while the test is registered; JUnit builds a new instance for each test
     * method, so each test starts with an empty list.
     */
    public final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    private Activity open(String type) {
        // The router is called before the activity is built; the intent given to buildActivity
        // comes from started(...), and setup() runs the activity through create, start and resume.
        AppFacade.getNavigator().getRouter().openSpeedDating(type);
        return Robolectric.buildActivity(SpeedDatingActivityCMM.class, started(SpeedDatingActivityCMM.class)).setup().get();
    }

    /** The avatars the animation shows (the view keeps them to itself). */
    private static SVGADynamicEntity avatars(SVGAImageView svga) {
        try {
            // The view keeps its dynamic entity in a private field, so it is read by reflection; a
            // lookup failure becomes an AssertionError and fails the test.
            Field entity = SVGAImageView.class.getDeclaredField("dynamicEntity");
            entity.setAccessible(true);
            return (SVGADynamicEntity) entity.get(svga);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheMatchedUsersAndCloseEndsIt() throws Exception {
        login(101);
        // Only users 102 and 104 get an avatar file and URL, and the test expects them in avatar
        // slots 1 and 2.
        for (int id : new int[]{102, 104}) { // two of the matched users have avatars
            BackendServer.state().files.put("/files/avatar/" + id + ".png", imageBytes(0xFF000000 + id, true));
            BackendServer.state().users.get(id).put("avatar_url", "/files/avatar/" + id + ".png");
        }
        Activity dating = open("audio");
        SVGAImageView svga = dating.findViewById(R.id.svga_speed_dating);
        // Avatars load asynchronously and the entity may still be null, so the wait checks both
        // the entity and the second slot.
        waitFor(() -> avatars(svga) != null && avatars(svga).getDynamicImage("img_head_portrait_2") != null);
        SVGADynamicEntity avatars = avatars(svga);
        assertNotNull(avatars.getDynamicImage("img_head_portrait_1")); // 阿杰 (102)
        assertNotNull(avatars.getDynamicImage("img_head_portrait_2")); // 老周 (104)
        // the matching animation the widget plays has the layers the avatars go in
        List<String> layers = new ArrayList<>();
        // Decodes the same animation asset and collects its sprites' image keys to confirm that
        // the avatar slots exist as layers.
        for (SVGAParser.Sprite sprite : new SVGAParser(dating).decode("speed_dating_audio.svga").sprites) layers.add(sprite.imageKey);
        assertTrue(layers.containsAll(Arrays.asList("img_head_portrait_1", "img_head_portrait_2", "img_head_portrait_8")));
        // Dots are stripped so the comparison holds however many dots the tip shows at that
        // moment.
        assertEquals("正在为你匹配语音速配", ((TextView) dating.findViewById(R.id.tv_sub_title_tip)).getText().toString().replace(".", ""));
        assertEquals(View.VISIBLE, dating.findViewById(R.id.tv_backend).getVisibility());
        TextView calling = (TextView) ((TextSwitcher) dating.findViewById(R.id.tv_someone_calling)).getCurrentView();
        assertEquals(1, calling.getMaxLines()); // each "wants to chat" line keeps to one line
        // Opening the screen stores the route's type on the user's record under speed_dating.
        assertEquals("audio", BackendServer.state().users.get(101).getString("speed_dating"));

        EventBus.getDefault().register(this);
        try {
            dating.findViewById(R.id.view_top_left).performClick();
            // Closing removes speed_dating on the server; the wait blocks until that has happened.
            waitFor(() -> !BackendServer.state().users.get(101).containsKey("speed_dating"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The close posts Integer event 6.
        assertTrue(events.contains(6));
        assertTrue(dating.isFinishing());
        assertFalse(BackendServer.state().users.get(101).containsKey("speed_dating"));
    }

    @Test
    public void answerLaterKeepsItWaiting() {
        login(103);
        Activity dating = open("audio");
        // The answer-later button is clicked only once it is visible.
        waitFor(() -> dating.findViewById(R.id.tv_backend).getVisibility() == View.VISIBLE);
        EventBus.getDefault().register(this);
        try {
            dating.findViewById(R.id.tv_backend).performClick();
            // Answer later leaves the user waiting: the record's speed_dating_status becomes
            // "wait", and event 8 is posted.
            waitFor(() -> "wait".equals(BackendServer.state().users.get(103).getString("speed_dating_status")));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(events.contains(8));
        assertTrue(dating.isFinishing());
    }

    @Test
    public void theSpeedTypeComesFromTheRoute() {
        login(105);
        Activity dating = open("video");
        waitFor(() -> BackendServer.state().users.get(105).containsKey("speed_dating"));
        assertEquals("video", BackendServer.state().users.get(105).getString("speed_dating"));
        // The tip is read only after settle(), once pending work has run.
        settle();
        assertEquals("正在为你匹配视频速配", ((TextView) dating.findViewById(R.id.tv_sub_title_tip)).getText().toString().replace(".", ""));

        // An empty type makes the screen finish right away.
        Activity none = open("");
        assertTrue(none.isFinishing());
    }
}
