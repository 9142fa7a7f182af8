package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.adapter.cE2;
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

/** J22: the gift panel in the family voice room, giving, the count popup, the balance, the banner. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends GiftTestBase {

    /** What the room's user menu does for "send gift" to 阿杰 (102). */
    private static GiftView openPanel(Activity room) {
        GiftView panel = find(room, GiftView.class);
        panel.setOptionType("familychat_personal");
        panel.setAll(false);
        panel.setUserId(102);
        panel.setNickName("阿杰");
        panel.loadGifts();
        panel.show();
        waitFor(() -> panel.findViewById(R.id.tv_give).getVisibility() == View.VISIBLE);
        return panel;
    }

    /** Taps the gift at the position on the panel's first tab. */
    private static void pick(GiftView panel, int position) {
        GridView grid = ((cE2) ((ViewPager) panel.findViewById(R.id.viewpager)).getAdapter()).nW0(0);
        grid.getAdapter().getView(position, null, grid).performClick();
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
        panel.findViewById(R.id.tv_give).performClick(); // 玫瑰 (10) is picked by default
        waitFor(() -> find(room, GiftStreamerView.class) != null);

        assertEquals(1990, diamond(104));
        assertEquals("1990", text(panel, R.id.tv_my_diamond_number));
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
        panel.findViewById(R.id.tv_number).performClick();
        PopupWindow popup = latestPopup();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerview);
        List<String> counts = new ArrayList<>();
        RecyclerView.ViewHolder ten = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            counts.add(((TextView) holder.itemView).getText().toString());
            if (i == 1) ten = holder;
        }
        assertEquals(List.of("1", "10"), counts);

        ten.itemView.performClick();
        assertEquals("10", text(panel, R.id.tv_number));
        assertTrue(!popup.isShowing());
        int before = diamond(104);
        panel.findViewById(R.id.tv_give).performClick();
        waitFor(() -> diamond(104) != before);
        assertEquals(before - 3000, diamond(104));

        pick(panel, 0); // another gift starts again at 1, with every count offered
        assertEquals("1", text(panel, R.id.tv_number));
        panel.findViewById(R.id.tv_number).performClick();
        assertEquals(7, ((RecyclerView) latestPopup().getContentView()
                .findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void withTooFewDiamondsNothingIsGivenAndTheReasonIsShown() {
        Activity room = enterRoom(103); // 80 diamonds
        GiftView panel = openPanel(room);
        pick(panel, 4); // 城堡: 1000
        panel.findViewById(R.id.tv_give).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("钻石余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(80, diamond(103));
        assertEquals("80", text(panel, R.id.tv_my_diamond_number));
        assertNull(find(room, GiftStreamerView.class));
    }
}
