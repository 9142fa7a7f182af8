/*
 * Tests the ranking dialog. It has two gift-driven boards (RankingFragment, read through their
 * presenters) and an online-users tab. Gifts go through the backend's send_gift path, and the
 * dialog is opened by the navigator as member 103. Assertions read presenter data directly; where
 * cell views are needed, the top-three RecyclerView is measured and laid out by hand. Board order
 * in the fragment manager is taken as tab order. In the first test, gift 1 works out at 10 points
 * and gift 2 at 50.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;
import com.module.voiceroom.dialog.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.onlineranking.OnlineRankFragment;
import com.module.voiceroom.dialog.onlineranking.OnlineRankPresenter;
import com.module.voiceroom.dialog.ranking.RankingFragment;
import com.module.voiceroom.dialog.ranking.RankingPresenter;
import com.voicechat.app.R;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The room's rich and charm lists come from the gifts given in it; tabs reload them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomRankTest extends VoiceTestBase {
    int roomId;

    @After
    public void closeRoom() throws Exception {
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
    }

    /**
     * Fails on a nonzero error_code, so a rejected gift is not later mistaken for a ranking fault.
     */
    void give(int from, int to, String giftId, int num) throws Exception {
        assertEquals(0, call(from, "gifts/send_gift", "scene", "full_voice_room", "option_id", String.valueOf(roomId),
                "gift_id", giftId, "num", String.valueOf(num), "user_ids", String.valueOf(to)).getIntValue("error_code"));
    }

    /**
     * The wait ends as soon as the first board's top three is non-empty. With no gifts this still
     * happens, because three placeholder entries are listed, as the empty-list test shows.
     */
    VoiceRoomRankActivityDialog openRanking() {
        login(103);
        // Only the id is set on the FamilyVoiceRoomP handed to the navigator.
        FamilyVoiceRoomP room = new FamilyVoiceRoomP();
        room.setId(roomId);
        navigator().openVoiceRoomRank(room);
        settle();
        VoiceRoomRankActivityDialog dialog = startNext(VoiceRoomRankActivityDialog.class);
        waitFor(() -> !board(dialog, 0).getTopThree().isEmpty());
        return dialog;
    }

    /**
     * Collects only RankingFragments, in fragment-manager order, and picks one by index.
     * OnlineRankFragment is skipped, so index 1 is the second gift board. An index whose fragment
     * is not created yet throws IndexOutOfBoundsException.
     */
    static RankingFragment fragment(VoiceRoomRankActivityDialog dialog, int position) {
        List<RankingFragment> boards = new ArrayList<>();
        for (Fragment fragment : dialog.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankingFragment) boards.add((RankingFragment) fragment);
        }
        return boards.get(position);
    }

    static RankingPresenter board(VoiceRoomRankActivityDialog dialog, int position) {
        return fragment(dialog, position).ensurePresenter();
    }

    /** The first board's top three row, laid out so its cells exist. */
    static RecyclerView podium(VoiceRoomRankActivityDialog dialog) {
        RecyclerView header = fragment(dialog, 0).getView().findViewById(R.id.rv_header);
        // The header is measured at exactly 1080 wide and at most 1920 high, then laid out at that
        // size. This makes the RecyclerView create its child cells, which podium's callers read
        // with getChildAt.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        header.layout(0, 0, 1080, header.getMeasuredHeight());
        return header;
    }

    /**
     * Flattens a board in the order it is shown: the three podium entries in presenter order
     * (second, first, third), then the other users from rank 4.
     */
    static List<String> names(RankingPresenter board) {
        List<String> names = new ArrayList<>();
        for (User user : board.getTopThree()) names.add(user.getNickname());
        for (int i = 0; i < board.getUserCount(); i++) names.add(board.getUser(i).getNickname());
        return names;
    }

    @Test
    public void theRichListFollowsTheGiftsAndTabsReload() throws Exception {
        roomId = openRoom("星光夜话");
        // Senders are ranked on the first board. 104 gave one gift 2 for 50, 103 gave three gift 1
        // for 30, 102 gave two for 20, and 105 gave one for 10. So the order shown is 103, 104,
        // 102, then 105 below the podium.
        give(104, 102, "2", 1);
        give(105, 102, "1", 1);
        give(103, 105, "1", 3);
        give(102, 104, "1", 2);
        VoiceRoomRankActivityDialog dialog = openRanking();

        // top three shown second, first, third; the rest below from rank 4
        assertEquals(List.of("晴天", "老周", "阿杰", "Mia"), names(board(dialog, 0)));
        // Index 1 of the top three is first place, so this reads 104's score text of 50.
        assertEquals("贡献 50", board(dialog, 0).getTopThree().get(1).getScore_text());
        RecyclerView podium = podium(dialog);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < 3; i++) badges.add(((TextView) podium.getChildAt(i).findViewById(R.id.tv_rank_num)).getText()
                + " " + ((TextView) podium.getChildAt(i).findViewById(R.id.tv_nickname)).getText());
        assertEquals(List.of("2 晴天", "1 老周", "3 阿杰"), badges);

        // After one more gift 2, 105 has 50 + 10 = 60 and passes 104's 50. The week tab reload
        // then shows 104, 105, 103, with 102 below.
        give(105, 102, "2", 1);
        dialog.findViewById(R.id.atv_week).performClick();
        waitFor(() -> "Mia".equals(board(dialog, 0).getTopThree().get(1).getNickname()));
        assertEquals(List.of("老周", "Mia", "晴天", "阿杰"), names(board(dialog, 0)));

        ((ViewPager) dialog.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> "魅力 110".equals(board(dialog, 1).getTopThree().get(1).getScore_text()));
        assertEquals(List.of("Mia", "阿杰", "老周"), names(board(dialog, 1)));
        assertEquals("魅力 110", board(dialog, 1).getTopThree().get(1).getScore_text());
    }

    @Test
    public void theOnlineTabListsEachUserInTheRoomOnceEachTimeItOpens() throws Exception {
        roomId = openRoom("星光夜话");
        // fetch_room_type as a user counts that user into the room, so 103 and 105 join here, and
        // the patriarch's listing gives at least 2.
        call(103, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        call(105, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        int online = call(104, "voice_rooms/fetch_user_list", "room_id", String.valueOf(roomId), "page", "1").getJSONArray("users").size();
        VoiceRoomRankActivityDialog dialog = openRanking();
        ((ViewPager) dialog.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The last OnlineRankFragment found is used. It is copied into the final shown because the
        // lambdas below can only capture an effectively final local.
        OnlineRankPresenter users = null;
        for (Fragment fragment : dialog.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnlineRankFragment) users = ((OnlineRankFragment) fragment).ensurePresenter();
        }
        OnlineRankPresenter shown = users;
        waitFor(() -> shown.getUserCount() > 0);
        // settle lets any further pending loads finish, so the exact count would catch a user
        // appended twice.
        settle();
        assertTrue(online >= 2);
        assertEquals(online, shown.getUserCount());

        // 102 joins, then leaving and reopening the tab reloads it from page 1. The count must
        // become exactly one more, with earlier users not listed again.
        call(102, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        ((ViewPager) dialog.findViewById(R.id.viewpager)).setCurrentItem(1);
        ((ViewPager) dialog.findViewById(R.id.viewpager)).setCurrentItem(2); // the tab opened again asks page 1
        waitFor(() -> shown.getUserCount() == online + 1);
        assertEquals(online + 1, shown.getUserCount());
    }

    @Test
    public void anEmptyListShowsPlaceholdersAndATapClosesTheDialog() throws Exception {
        roomId = openRoom("星光夜话");
        VoiceRoomRankActivityDialog dialog = openRanking();
        // With no gifts, every podium slot holds the placeholder nickname and no users are listed
        // below, so the empty view shows.
        assertEquals(List.of("虚位以待", "虚位以待", "虚位以待"), names(board(dialog, 0)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_empty).getVisibility());

        give(104, 102, "1", 1);
        // One gift from 104, then the month tab reloads the board until 104 holds first place, at
        // index 1.
        dialog.findViewById(R.id.atv_month).performClick();
        waitFor(() -> board(dialog, 0).getTopThree().get(1).getId() == 104);
        // Podium child 1 is the middle, first-place cell; tapping it finishes the dialog.
        podium(dialog).getChildAt(1).performClick();
        settle();
        assertTrue(dialog.isFinishing());
    }
}
