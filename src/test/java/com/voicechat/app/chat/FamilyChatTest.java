/*
 * End-to-end tests of the family chat screen against the in-process BackendServer. Each test logs
 * in a seeded user and opens family 201 through the router, then waits for the ten seeded
 * messages. It then acts through the UI or straight on the presenter, and checks both the screen
 * and the server's stored chats, users, orders and roles. Waits poll a condition rather than sleep
 * for a fixed time. Several tests switch users partway through by logging in again and reopening
 * the chat, which replaces the previous screen. Server lists are taken by reference and read live,
 * so counts such as 10, 11 and 12 follow messages as the server stores them.
 */
package com.voicechat.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.ChatInput2;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.view.TopMessageView;
import com.fe.promptview.widget.TipMenuItem;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import ui.chat.ChatMessageAdapter;
import ui.chat.ChatPresenter;

/** The family chat opened from its route: history, sending, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest extends ChatTestBase {

    @Test
    public void historyLoadsAndASentTextComesBackAsTheNewest() {
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        // Ten is the whole seeded history, so the first page holds all of it.
        waitFor(() -> presenter.getMessages().size() == 10);
        assertEquals(10, list(chat).getAdapter().getItemCount());

        type(chat, "大家好");
        tap(sendButton(chat));
        List<JSONObject> onServer = BackendServer.state().chats.get(201);
        // Both conditions are needed: the server must have stored the message, and the local copy
        // must have taken the server's id, which stays null while the send is pending.
        waitFor(() -> onServer.size() == 11 && last(presenter).getId() != null);
        JSONObject sent = onServer.get(onServer.size() - 1);
        assertEquals(103, sent.getJSONObject("sender").getIntValue("id"));
        // Matching ids shows the returned message took the place of the pending one, leaving 11
        // items rather than 12.
        assertEquals(sent.getString("id"), last(presenter).getId());
        assertEquals("大家好", last(presenter).getContentObject().getContent());
        assertEquals(11, list(chat).getAdapter().getItemCount());
        // An emptied box shows the send cleared the input.
        assertEquals("", find(chat, ChatInput2.class).getEtContent().getText().toString());
    }

    @Test
    public void pullingDownLoadsTheOlderPage() {
        login(103);
        Activity first = openChat(201);
        for (int i = 0; i < 15; i++) {
            // Sending through the presenter skips the input box; 15 more messages make 25 on the
            // server, more than one page.
            presenter(first).sendText("第" + i + "条", 0);
        }
        waitFor(() -> BackendServer.state().chats.get(201).size() == 25);
        // Reopening loads the newest page afresh: 20 of the 25, ending with the last one sent,
        // 第14条.
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 20);
        assertEquals("第14条", last(presenter).getContentObject().getContent());
        // A refresh with a null argument loads the page before the oldest shown, here the
        // remaining 5, so the list now starts with the server's first message.
        widget(chat).onRefresh(null);
        waitFor(() -> presenter.getMessages().size() == 25);
        assertEquals(25, presenter.getMessages().size());
        assertEquals(BackendServer.state().chats.get(201).get(0).getString("id"), presenter.getMessages().get(0).getId());
        // A second refresh finds nothing older: the toast 没有更多消息了 shows and the list stays at 25.
        widget(chat).onRefresh(null);
        waitFor(() -> "没有更多消息了".equals(toast()));
        assertEquals(25, presenter.getMessages().size());
    }

    @Test
    public void messageTypesPickTheirItemLayouts() {
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        // The dice game adds an 11th message, so positions 0 to 10 exist below.
        presenter.sendGame("game/dice");
        waitFor(() -> last(presenter).getId() != null);
        ChatMessageAdapter adapter = (ChatMessageAdapter) list(chat).getAdapter();
        List<Integer> layouts = new ArrayList<>();
        // getItemViewType returns a layout id. Each position is compared with the layout chosen
        // for its message: a tip at 0, others' text at 1, others' game at 4, a red packet at 5,
        // and 103's own games at 8 and 10.
        for (int i = 0; i < adapter.getItemCount(); i++) layouts.add(adapter.getItemViewType(i));
        assertEquals(R.layout.item_family_msg_tip_nooa, (int) layouts.get(0));
        assertEquals(R.layout.item_family_msg_text_left, (int) layouts.get(1));
        assertEquals(R.layout.item_family_msg_game_left_vect, (int) layouts.get(4));
        assertEquals(R.layout.item_family_msg_red_packet_left_ksao, (int) layouts.get(5));
        assertEquals(R.layout.item_family_msg_game_right_qzsv, (int) layouts.get(8)); // 103's own finger game
        assertEquals(R.layout.item_family_msg_game_right_qzsv, (int) layouts.get(10));
        // The roll is read from the message's JSON content and must lie within a die's 1 to 6.
        int result = JSON.parseObject(last(presenter).getContent()).getIntValue("result");
        assertTrue(result >= 1 && result <= 6);
    }

    @Test
    public void onlyOwnMessagesAreRecalled() throws Exception {
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        presenter.sendText("说错了", 0);
        waitFor(() -> last(presenter).getId() != null);
        Chat own = last(presenter);
        // Position 1 is a seeded message from the patriarch 104, not from the logged-in 103.
        Chat others = presenter.getMessages().get(1);
        assertEquals(104, others.getSender().getId());

        ChatMessageAdapter adapter = (ChatMessageAdapter) list(chat).getAdapter();
        // The menu offers recall only on the user's own message, and report on another's.
        assertTrue(menu(adapter, own).contains("recall"));
        assertFalse(menu(adapter, others).contains("recall"));
        assertTrue(menu(adapter, others).contains("report"));

        // Calling the action directly skips the menu, so the refusal is also checked: a
        // no-permission toast shows and the message is not marked recalled.
        presenter.handleMenuAction("recall", others, 1);
        waitFor(() -> "没有权限撤回该消息".equals(toast()));
        assertFalse(others.isRecall());
        // Position 10 is the own message, after the 10 seeded ones; the server marks the same
        // stored entry with action recall.
        presenter.handleMenuAction("recall", own, 10);
        waitFor(own::isRecall);
        assertTrue(own.isRecall());
        assertEquals("recall", BackendServer.state().chats.get(201).get(10).getString("action"));
    }

    /**
     * Builds the menu for one message with a null anchor, then reads the private menuItems list
     * and keeps only each item's key, so the checks do not depend on the titles shown.
     */
    private static List<String> menu(ChatMessageAdapter adapter, Chat chat) throws Exception {
        adapter.buildMenuItems(chat, null);
        Field field = ChatMessageAdapter.class.getDeclaredField("menuItems");
        field.setAccessible(true);
        List<String> keys = new ArrayList<>();
        for (Object item : (List<?>) field.get(adapter)) keys.add(((TipMenuItem) item).getKey());
        return keys;
    }

    @Test
    public void aPinnedMessageShowsOnTopAndItsSenderRecallsIt() {
        login(103);
        Activity first = openChat(201);
        waitFor(() -> presenter(first).getMessages().size() == 10);
        // Passing 1 rather than 0 as the second argument is what puts this message in the top
        // strip, shown on the sender's screen.
        presenter(first).sendText("今晚八点开会", 1);
        TopMessageView sent = find(first, TopMessageView.class);
        waitFor(() -> sent.isShown());                               // on the sender's own screen at once
        assertEquals("今晚八点开会", String.valueOf(((TextView) sent.findViewById(R.id.htv_content)).getText()));

        login(105); // another member: may report and copy it, not recall
        Activity other = openChat(201);
        TopMessageView top = find(other, TopMessageView.class);
        waitFor(() -> top.isShown());
        assertEquals("今晚八点开会", String.valueOf(((TextView) top.findViewById(R.id.htv_content)).getText()));
        // Titles are compared in order: report and copy for a member who did not send the pinned
        // message.
        assertEquals(java.util.Arrays.asList("举报", "复制"), popupItems(top.findViewById(R.id.cl_root)));

        // Back as the sender, the same pin offers recall in place of report.
        login(103);
        Activity own = openChat(201);
        TopMessageView mine = find(own, TopMessageView.class);
        waitFor(() -> mine.isShown());
        assertEquals(java.util.Arrays.asList("撤回", "复制"), popupItems(mine.findViewById(R.id.cl_root)));
        // The recall entry is found in the latest popup, the one just opened by popupItems. After
        // the tap the strip hides and the 11th stored message is marked recall.
        tap(textView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "撤回"));
        waitFor(() -> !mine.isShown());
        assertFalse(mine.isShown());
        assertEquals("recall", BackendServer.state().chats.get(201).get(10).getString("action"));
    }

    /**
     * Long-presses the anchor and reads the titles of the latest popup window, casting every child
     * of its content view to TextView.
     */
    private static List<String> popupItems(View anchor) {
        anchor.performLongClick();
        settle();
        List<String> titles = new ArrayList<>();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) titles.add(String.valueOf(((TextView) items.getChildAt(i)).getText()));
        return titles;
    }

    @Test
    public void aVoiceMessageHeldThreeSecondsIsSentAndShown() {
        login(103);
        // The recording permission is granted before the screen opens, so the recording path finds
        // it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        ChatInput2 input = find(chat, ChatInput2.class);
        // The voice button switches the input to hold-to-talk, whose button is then found by its
        // label 按住说话.
        tap(button(input, "语音"));
        Button hold = button(input, "按住说话");
        // Down at time 0 and up at 3000 ms, with the looper advanced three seconds between them,
        // make a 3-second recording. The server then stores duration 3 and the row shows 3".
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));

        List<JSONObject> onServer = BackendServer.state().chats.get(201);
        waitFor(() -> onServer.size() == 11 && last(presenter).getId() != null);
        assertEquals("audio/normal", onServer.get(10).getString("content_type"));
        assertEquals(3, JSON.parseObject(onServer.get(10).getString("content")).getIntValue("duration"));
        // The new message is at position 10; it is scrolled into view so that a view holder exists
        // for it.
        list(chat).scrollToPosition(10);
        waitFor(() -> list(chat).findViewHolderForAdapterPosition(10) != null);
        TextView time = list(chat).findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_audio_time);
        assertEquals("3\"", time.getText().toString());
    }

    @Test
    public void aGiftTooDearOpensTheFirstRechargeOfferWhosePaymentIsNotMade() {
        // 105 is given 5 diamonds, fewer than the 10 the rose costs.
        BackendServer.state().users.get(105).put("diamond", 5);
        // Installs a package under this name in the shadow package manager, so lookups for it find
        // it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        login(105);
        Activity chat = openChat(201);
        waitFor(() -> presenter(chat).getMessages().size() == 10);
        User patriarch = new User();
        patriarch.setId(104);
        // A tap on the patriarch is simulated with a User holding only the id; the dialog it opens
        // offers 送礼物.
        widget(chat).onUserClick(patriarch);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送礼物"));
        GiftView panel = find(chat, GiftView.class);
        waitFor(() -> panel.findViewById(R.id.tv_give).getVisibility() == View.VISIBLE);
        tap(panel.findViewById(R.id.tv_give));                        // 玫瑰 (10) with 5 diamonds
        // With too few diamonds the gift is not sent and FirstRechargeDialog opens instead.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstRechargeDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof FirstRechargeDialog);

        // Paying creates an order on the server but completes no payment: the order stays unpaid,
        // the cancel toast shows and the balance stays at 5.
        tap(offer.findViewById(R.id.rl_pay));
        waitFor(() -> !BackendServer.state().orders.isEmpty());
        settle();
        assertEquals("unpaid", BackendServer.state().orders.get(0).getString("status"));
        assertEquals(chat.getString(R.string.wxpay_cancel), toast());
        assertEquals(5, BackendServer.state().users.get(105).getIntValue("diamond"));
    }

    @Test
    public void aForbiddenMemberCannotSend() {
        login(104);
        Activity patriarch = openChat(201);
        waitFor(() -> presenter(patriarch).getMessages().size() == 10);
        User member = new User();
        member.setId(103);
        // The patriarch opens 103's menu and picks 禁言, muting 103, which the 已禁言 toast confirms.
        widget(patriarch).onUserClick(member);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(textView(menu.getWindow().getDecorView(), "禁言"));
        waitFor(() -> "已禁言".equals(toast()));
        assertEquals("已禁言", toast());

        // As 103, a send is refused: the local message's status becomes -1, the toast reports the
        // mute, and the server still holds only the 10 seeded messages.
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        type(chat, "我还能说话吗");
        tap(sendButton(chat));
        waitFor(() -> last(presenter).getStatus() == -1);
        assertEquals(-1, last(presenter).getStatus());
        assertEquals("你已被禁言", toast());
        assertEquals(10, BackendServer.state().chats.get(201).size());
    }

    @Test
    public void aMentionShowsTheNicknameAndSendsTheId() {
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        // The mention ability must be loaded along with the history before a mention can be
        // inserted.
        waitFor(() -> presenter.getMessages().size() == 10 && presenter.getAbility("mention") != null);
        // Message 1 was sent by 104, whose id the sent message must carry.
        User mate = presenter.getMessages().get(1).getSender();
        // The box shows the @-nickname followed by a space, backed by exactly one MentionSpan.
        widget(chat).insertMention(mate);
        EditText input = find(chat, ChatInput2.class).getEtContent();
        assertEquals("@" + mate.getNickname() + " ", input.getText().toString());
        MentionSpan[] spans = ((Spanned) input.getText()).getSpans(0, input.length(), MentionSpan.class);
        assertEquals(1, spans.length);
        widget(chat).insertMention(mate); // once only
        assertEquals("@" + mate.getNickname() + " ", input.getText().toString());

        // Text appended after the mention keeps the span. The server stores mention_ids 104 and
        // the content with the nickname text intact.
        input.getText().append("晚上好");
        tap(sendButton(chat));
        List<JSONObject> onServer = BackendServer.state().chats.get(201);
        waitFor(() -> onServer.size() == 11);
        JSONObject sent = onServer.get(10);
        assertEquals("104", sent.getString("mention_ids"));
        assertEquals("@" + mate.getNickname() + " 晚上好", JSON.parseObject(sent.getString("content")).getString("content"));

        // 105 mentions 103: it comes with the next poll and the "@me" tip shows until tapped
        JSONObject content = new JSONObject();
        content.put("content", "@me 看这里");
        content.put("mention_ids", java.util.Collections.singletonList("103"));
        JSONObject mention = new JSONObject();
        // The message is added straight to the server's list with a fresh id, sent by member 105
        // and listing 103 in mention_ids.
        mention.put("id", String.valueOf(BackendServer.state().newId()));
        mention.put("family_id", 201);
        mention.put("content_type", "text/normal");
        mention.put("content", content.toJSONString());
        mention.put("sender", BackendServer.state().member(201, 105));
        mention.put("created_at", System.currentTimeMillis());
        mention.put("status", 1);
        onServer.add(mention);
        // The list reaches 12 only by the chat's polling, and tv_at_own shows because 103 is among
        // those mentioned.
        waitFor(() -> presenter.getMessages().size() == 12 && shown(chat, R.id.tv_at_own));
        assertEquals(mention.getString("id"), last(presenter).getId());
        assertTrue(shown(chat, R.id.tv_at_own));
        tap(chat.findViewById(R.id.tv_at_own));
        waitFor(() -> !shown(chat, R.id.tv_at_own));
        assertFalse(shown(chat, R.id.tv_at_own));
    }

    @Test
    public void aVisitorJoinsThenSignsIn() {
        login(101);
        // 101 belongs to no family, so the screen shows tv_apply_join.
        Activity chat = openChat(201);
        assertTrue(shown(chat, R.id.tv_apply_join));
        // Applying makes the server record role 3 for 101 in family 201, and the join button then
        // hides.
        tap(chat.findViewById(R.id.tv_apply_join));
        waitFor(() -> role(201, 101) == 3);
        assertEquals(3, role(201, 101));
        waitFor(() -> !shown(chat, R.id.tv_apply_join));

        // Reopening as a member shows tv_sign; after a tap it hides and the toast reports activity
        // +10.
        Activity member = openChat(201);
        assertTrue(shown(member, R.id.tv_sign));
        tap(member.findViewById(R.id.tv_sign));
        waitFor(() -> !shown(member, R.id.tv_sign));
        assertFalse(shown(member, R.id.tv_sign));
        assertEquals("签到成功，家族活跃+10", toast());
    }

    @Test
    public void aRedPacketOpensOnce() {
        login(105);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        int diamonds = BackendServer.state().users.get(105).getIntValue("diamond");
        // Clicking position 5, the seeded red packet, with a null view opens its dialog.
        widget(chat).onChatClick(5, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        // String.valueOf turns a missing toast into "null", so startsWith does not throw while
        // waiting.
        waitFor(() -> String.valueOf(toast()).startsWith("抢到"));
        // The amount won is the change in balance, and the toast must name that exact number: 37
        // more diamonds would read 抢到37钻石.
        int got = BackendServer.state().users.get(105).getIntValue("diamond") - diamonds;
        assertEquals("抢到" + got + "钻石", toast());
        assertTrue(got > 0);
        // After opening, the local message's red packet has status 2.
        assertEquals(2, presenter.getMessages().get(5).getRedPacket().getStatus());
    }

    @Test
    public void aGiftToAllUsersChargesForEachMemberAndShowsInTheChat() {
        login(104);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        receivers(chat).getChildAt(0).performClick(); // 全部用户
        tap(find(chat, GiftView.class).findViewById(R.id.tv_give)); // 玫瑰 (10) to 102, 103 and 105
        waitFor(() -> last(presenter).isGift());
        // The patriarch starts with 2000 and a rose at 10 goes to three members, so 2000 - 30 =
        // 1970 remain.
        assertEquals(2000 - 3 * 10, BackendServer.state().users.get(104).getIntValue("diamond"));
        // The gift row is titled for everyone, and its receiver name reads 所有人 once the row is
        // laid out.
        assertEquals("送给所有人", last(presenter).getGift().getTitle());
        list(chat).scrollToPosition(10);
        settle();
        View row = list(chat).findViewHolderForAdapterPosition(10).itemView;
        assertEquals("所有人", ((TextView) row.findViewById(R.id.tv_receiver_name)).getText().toString());
    }

    @Test
    public void afterAGiftToOneMemberTheMembersAreOfferedAgain() {
        login(104);
        Activity chat = openChat(201);
        waitFor(() -> presenter(chat).getMessages().size() == 10);
        // Gives twice to check that after a gift the full receiver list is offered again: 4
        // entries each time, with the balance falling by 10 per gift, to 1990 and then 1980.
        for (int given = 1; given <= 2; given++) {
            RecyclerView users = receivers(chat);
            assertEquals(4, users.getChildCount()); // 全部用户, 102, 103, 105
            users.getChildAt(1).performClick();
            tap(find(chat, GiftView.class).findViewById(R.id.tv_give)); // 玫瑰 (10) to 102
            int left = 2000 - 10 * given;
            waitFor(() -> BackendServer.state().users.get(104).getIntValue("diamond") == left);
            assertEquals(left, BackendServer.state().users.get(104).getIntValue("diamond"));
        }
    }

    /** The gift panel opened from the chat's "+" menu, then its list of receivers, laid out. */
    private static RecyclerView receivers(Activity chat) {
        // The + button opens the extra menu, whose 礼物 entry opens the gift panel.
        tap(button(find(chat, ChatInput2.class), "+"));
        settle();
        tap(textView(chat.getWindow().getDecorView(), "礼物"));
        GiftView panel = find(chat, GiftView.class);
        waitFor(() -> panel.findViewById(R.id.tv_give).getVisibility() == View.VISIBLE);
        // The bottom-left tip opens the popup that lists the receivers.
        tap(panel.findViewById(R.id.tv_bottom_left_tip));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        RecyclerView users = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        // The popup's list is measured and laid out by hand at 400 wide and up to 3000 tall, so
        // its rows are created as children that getChildAt can reach.
        users.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        users.layout(0, 0, 400, users.getMeasuredHeight());
        return users;
    }

    @Test
    public void aLineTypedWhileThePreviousIsOnItsWayStaysInTheBoxAndIsSent() {
        login(103);
        Activity chat = openChat(201);
        ChatPresenter presenter = presenter(chat);
        waitFor(() -> presenter.getMessages().size() == 10);
        type(chat, "第一句");
        tap(sendButton(chat));
        // The second line is typed before the first has come back. Once the first has its id the
        // box still holds the second, so the send cleared only what it sent.
        type(chat, "第二句");
        waitFor(() -> last(presenter).getId() != null);
        assertEquals("第二句", find(chat, ChatInput2.class).getEtContent().getText().toString());
        // Sending the second line brings the server to 12 messages, the newest being 第二句.
        tap(sendButton(chat));
        waitFor(() -> BackendServer.state().chats.get(201).size() == 12);
        assertEquals("第二句", last(presenter).getContentObject().getContent());
        assertEquals(12, BackendServer.state().chats.get(201).size());
    }

    @Test
    public void theVoiceRoomStripShowsAnOpenRoom() {
        // openRoom leaves 104 logged in, so 103 logs in afterwards.
        openRoom(201);
        login(103);
        // Granted before the screen opens, so its permission checks for the voice room already
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Activity chat = openChat(201);
        // The voice room strip shows only once the presenter holds the room's info.
        waitFor(() -> presenter(chat).getVoiceRoomInfo() != null);
        assertNotNull(presenter(chat).getVoiceRoomInfo());
        assertTrue(shown(chat, R.id.voice_room_view));
    }
}
