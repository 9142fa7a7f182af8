/*
 * Gives gifts from the panel in the family room and checks the result on both sides. The server's
 * balance and its roomGifts log, the panel's balance text and the streamer banner must all agree.
 * It also walks the count popup: it lists only counts up to the picked gift's limit, a chosen
 * count multiplies the price, and picking another gift resets the count to 1. A gift the balance
 * cannot cover leaves everything unchanged and shows a toast.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.giftanim.GiftStreamerView;
import com.bravatro.giftview.GiftView;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The gift panel in the family voice room, giving, the count popup, the balance, the banner. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends GiftTestBase {

    /** The popup's list, laid out so its rows exist. */
    private static RecyclerView laidOut(PopupWindow popup) {
        // Robolectric does not lay out the popup, so the list is measured and laid out by hand:
        // exactly 400 px wide and at most 3000 px tall, enough for every row to exist as a child.
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 400, list.getMeasuredHeight());
        return list;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftGivenInTheRoomLowersTheBalanceAndShowsTheBanner() {
        Activity room = enterRoom(104);
        GiftView panel = openPanel(room);
        assertEquals("2000", text(panel, R.id.tv_my_diamond_number));
        tap(panel.findViewById(R.id.tv_give)); // 玫瑰 (10) is picked by default
        waitFor(() -> find(room, GiftStreamerView.class) != null);

        // The default gift costs 10, so 2000 becomes 1990 on the server and on the panel.
        assertEquals(1990, diamond(104));
        assertEquals("1990", text(panel, R.id.tv_my_diamond_number));
        // The last roomGifts entry is the gift just given, sent to 102 as set by openPanel.
        JSONObject given = BackendServer.state().roomGifts.get(BackendServer.state().roomGifts.size() - 1);
        assertEquals(102, given.getIntValue("receiver_id"));
        assertEquals(10, given.getIntValue("value"));
        GiftStreamerView banner = find(room, GiftStreamerView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("老周 送给 阿杰 玫瑰 x 1", text(banner, R.id.tv_content));
    }

    @Test
    public void theCountPopupOffersTheCountsUpToTheGiftsLimit() {
        BackendServer.state().users.get(104).put("diamond", 5000);
        Activity room = enterRoom(104);
        GiftView panel = openPanel(room);
        pick(panel, 3); // 跑车: 300, at most 10
        tap(number(panel));
        PopupWindow popup = latestPopup();
        RecyclerView list = laidOut(popup);
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) counts.add(((TextView) list.getChildAt(i)).getText().toString());
        // The full list has seven counts, but this gift's limit of 10 leaves only "1" and "10".
        assertEquals(List.of("1", "10"), counts);

        list.getChildAt(1).performClick();
        assertEquals("10", ((TextView) number(panel)).getText().toString());
        // Choosing a row sets the count button's text and closes the popup.
        assertTrue(!popup.isShowing());
        int before = diamond(104);
        tap(panel.findViewById(R.id.tv_give));
        waitFor(() -> diamond(104) != before);
        // 10 gifts at 300 cost 3000.
        assertEquals(before - 3000, diamond(104));

        pick(panel, 0); // another gift starts again at 1, with every count offered
        assertEquals("1", ((TextView) number(panel)).getText().toString());
        tap(number(panel));
        // Every count is offered again for the gift at position 0.
        assertEquals(7, laidOut(latestPopup()).getChildCount());
    }

    @Test
    public void withTooFewDiamondsNothingIsGivenAndTheReasonIsShown() {
        Activity room = enterRoom(103); // 80 diamonds
        GiftView panel = openPanel(room);
        pick(panel, 4); // 城堡: 1000
        tap(panel.findViewById(R.id.tv_give));
        // The test waits for the toast because the refusal comes back from the server
        // asynchronously.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("钻石余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        // Nothing is charged: 80 stays on both sides and no banner is added.
        assertEquals(80, diamond(103));
        assertEquals("80", text(panel, R.id.tv_my_diamond_number));
        assertNull(find(room, GiftStreamerView.class));
    }
}
