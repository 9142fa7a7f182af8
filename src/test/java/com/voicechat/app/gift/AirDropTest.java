/*
 * Checks the family airdrop in two ways. The first runs end to end in a voice room:
 * BackendServer's seeded airdrop is filled by a gift, its boom time is moved into the past, and
 * the drawn reward is checked in the user's bag. The second feeds a bare AirDropView hand-built
 * AirDropActivities and advances the main looper's clock. That walks the button through its
 * progress, countdown, claim and hidden states while the callbacks it fires are recorded in order.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model.protocol.bean.AirDropActivities;
import com.bravatro.giftview.GiftView;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import c.m.m.activity.AboutMeActivityCMM;
import server.BackendServer;
import server.GiftPaths;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog;
import t.fasdf.dasd.asd.adfsfasdf.airdropview.AirDropView;

/** The family airdrop in the voice room (levels and rewards, filling it, claiming), and the button's states. */
@RunWith(RobolectricTestRunner.class)
public class AirDropTest extends GiftTestBase {

    /**
     * Finds the view by id on a Dialog or on a View in the same way. If the id points at a view
     * that is not a TextView, the cast throws ClassCastException, so a changed layout fails here
     * first.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void anAirdropFilledByGiftsIsClaimedAndShowsItsReward() {
        Activity room = enterRoom(104);
        // The seed is edited after the room is entered but before the button is clicked, so the
        // levels dialog that follows has a reward without bgcolor and must still show its titles
        // and tip.
        GiftPaths.data(BackendServer.state()).seed.getJSONObject("airdrop").getJSONArray("levels").getJSONObject(0)
                .getJSONArray("rewards").getJSONObject(1).remove("bgcolor"); // a reward with no colour of its own
        View button = room.findViewById(R.id.air_drop_view);
        button.performClick(); // not full yet: the dialog shows the level's rewards
        settle();
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels instanceof AirDropDialog);
        assertEquals("玫瑰", text(levels, R.id.tv_iv_big_gift_title));
        assertEquals("棒棒糖", text(levels, R.id.tv_iv_small_gift_01_title));
        assertEquals("x1", text(levels, R.id.tv_iv_small_gift_01_tip));
        // The levels dialog is dismissed through its root container before the gift panel opens
        // over the room.
        levels.findViewById(R.id.root_container).performClick();

        GiftView panel = openPanel(room);
        pick(panel, 4); // 城堡 (1000) fills level 1
        tap(panel.findViewById(R.id.tv_give));
        waitFor(() -> diamond(104) == 1000);
        // Moving boomAt 30 000 ms earlier is what turns the filled drop into one that can be
        // claimed. Without it the button would still be counting down when its text is read.
        GiftPaths.data(BackendServer.state()).drops.get(FAMILY).boomAt -= 30_000; // its countdown is over
        pauseAndResume(); // the room loads the airdrop again on resume
        TextView receive = room.findViewById(R.id.tv_airdrop_get);
        assertEquals("立即领取", receive.getText().toString());

        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AirDropGiftDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        String name = text(reward, R.id.tv_title);
        assertTrue(List.of("玫瑰", "棒棒糖").contains(name));
        // The reward is drawn from the level's two gifts. The bag key is "1" for 玫瑰 and "2" for
        // 棒棒糖, and the expected count is 20 + 5 = 25 for 玫瑰, otherwise 1.
        assertEquals(name.equals("玫瑰") ? 20 + 5 : 1, (int) GiftPaths.data(BackendServer.state()).bags.get(104)
                .get(name.equals("玫瑰") ? "1" : "2"));
    }

    /**
     * Builds the input for updateActivities. progress goes straight into the ProgressBar (50 shows
     * as 50), receive_status marks the drop as claimable, and timeout is a count of seconds (90
     * shows as 01:30).
     */
    private static AirDropActivities drop(int progress, boolean canClaim, int timeout) {
        AirDropActivities activities = new AirDropActivities();
        activities.setId("family_" + FAMILY);
        activities.setIs_support(true);
        activities.setProgress_bar(progress);
        activities.setReceive_status(canClaim);
        activities.setTimeout(timeout);
        return activities;
    }

    @Test
    public void theButtonCountsDownThenOffersTheClaim() {
        login(104);
        Activity activity = open(Robolectric.buildActivity(AboutMeActivityCMM.class));
        AirDropView view = new AirDropView(activity);
        activity.setContentView(view);
        view.setScene("family");
        List<String> calls = new ArrayList<>();
        view.setCallback(new AirDropView.Callback() {
            public void onDialogConfirmed() { calls.add("confirmed"); }
            public void onReceiveActivities(AirDropActivities activities) { calls.add("claim " + activities.getId()); }
            public void onCountdownFinished() { calls.add("finished"); }
        });
        TextView receive = view.findViewById(R.id.tv_airdrop_get);
        View container = view.findViewById(R.id.ll_airdrop_container);

        // At 50 with no claim, the container is VISIBLE but the receive text is INVISIBLE, so it
        // keeps its space in the layout.
        view.updateActivities(drop(50, false, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.INVISIBLE, receive.getVisibility());
        assertEquals(50, ((ProgressBar) view.findViewById(R.id.pb_airdrop)).getProgress());

        view.updateActivities(drop(100, false, 90)); // full: opens in 90 s
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, receive.getVisibility());
        assertTrue(receive.isSelected());
        // While counting down the text is selected and uses mm:ss, so 90 s reads 01:30.
        assertEquals("01:30", receive.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("01:00", receive.getText().toString());
        // After 30 s and then 61 s, 91 s have passed against a 90 s timeout. The countdown is
        // over, the text hides, and onCountdownFinished is the only callback fired so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.INVISIBLE, receive.getVisibility());
        assertEquals(List.of("finished"), calls);

        view.updateActivities(drop(100, true, 60)); // open: claim within 60 s
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即领取", receive.getText().toString());
        assertTrue(!receive.isSelected());
        // receive() works on the activities given to setActivities, so they are set here as well
        // as passed to updateActivities. The id passed to the callback, family_201, shows that
        // FAMILY is 201.
        view.setActivities(drop(100, true, 60));
        view.receive();
        assertEquals(List.of("finished", "claim family_201"), calls);

        // A null update hides the whole container as GONE, not just the receive text.
        view.updateActivities(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        // The format depends on size: 3725 s is 1 h 2 min 5 s, giving 01:02:05, and 90061 s is one
        // day plus 3661 s, giving 01天01:01:01.
        assertEquals("01:02:05", view.formatCountdown(3725));
        assertEquals("01天01:01:01", view.formatCountdown(90061));
    }
}
