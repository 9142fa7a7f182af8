/*
 * Runs three UI checks over chat 201 opened as user 103. The first covers the incoming-call
 * banner's accept and cancel paths against the server's call state. The second covers the
 * navigator's chat tip, which shows one tip at a time and clears after its duration. The third
 * covers the remark dialog's length and whitespace rules. Results are read from CallDialogManager,
 * from toasts, from the view tree and from the dialog's callback.
 */
package com.voicechat.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;

import com.app.calldialog.CallDialogManager;
import com.app.controller.AppFacade;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.dialog.EditRemarkDialog;
import com.bravatro.kiwi.view.TopTipView;
import com.bravatro.kiwi.view.VideoTopDialogView;
import com.voicechat.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The incoming call banner, the chat tip, the remark dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChatBannersTest extends ChatTestBase {
    /**
     * Set fresh before each test by screen().
     */
    private AppCompatActivity activity;

    /** Over the family chat (a BaseActivity, which shows the banners' toasts). */
    @Before
    public void screen() {
        login(103);
        // The cast assumes the chat screen is an AppCompatActivity. It hosts both the banner and
        // the dialog.
        activity = (AppCompatActivity) openChat(201);
    }

    /**
     * Builds an audio call offer from user 104 with the given id, attaches a new banner with the
     * call layout, shows it and settles. Each call therefore makes a new banner, even when the id
     * is reused.
     */
    private VideoTopDialogView incomingCall(String callId) {
        User caller = new User();
        caller.setId(104);
        caller.setNickname("来电者");
        AgoraDialog call = new AgoraDialog();
        call.setId(callId);
        call.setAction("call");
        call.setType("audio");
        call.setSender(caller);
        VideoTopDialogView banner = new VideoTopDialogView(activity);
        banner.attachTo(R.layout.layout_video_top_tip_ml, activity);
        banner.showIncoming(call);
        settle();
        return banner;
    }

    @Test
    public void acceptingTheIncomingCallSendsTheActionAndOpensTheCall() {
        VideoTopDialogView banner = incomingCall("c1");
        assertEquals("来电者", ((TextView) banner.findViewById(R.id.tv_name)).getText().toString());
        // Accepting sends the action, and the manager's dialog is filled from the reply. In that
        // reply the channel number is the id with a call_ prefix, so c1 becomes call_c1.
        tap(banner.findViewById(R.id.tv_confirm));
        waitFor(() -> CallDialogManager.getInstance().getAgoraDialog() != null);
        AgoraDialog call = CallDialogManager.getInstance().getAgoraDialog();
        assertEquals("c1", call.getId());
        assertEquals("accept", call.getAction());
        assertEquals("call_c1", call.getChannel_no());

        // A second offer for c1 exercises the server's answer for a call that was already
        // accepted. Cancelling it produces the ended toast.
        VideoTopDialogView again = incomingCall("c1"); // the call was answered already
        tap(again.findViewById(R.id.tv_cancel));
        waitFor(() -> "通话已结束".equals(toast()));
        assertEquals("通话已结束", toast());

        VideoTopDialogView unknown = incomingCall("c9"); // a call the server never offered
        tap(unknown.findViewById(R.id.tv_confirm));
        waitFor(() -> "通话不存在".equals(toast()));
        assertEquals("通话不存在", toast());
    }

    @Test
    public void theNavigatorShowsOneChatTipAtATime() {
        Notify notify = new Notify();
        notify.setTitle("新消息");
        notify.setContent("你好呀");
        notify.setButton_content("回复");
        // Duration 3 is read as seconds: the 5 s idle below outlasts it and removes the tip.
        notify.setDuration(3);
        AppFacade.getNavigator().getRouter().showChatTip(notify);
        settle();
        TopTipView tip = find(activity, TopTipView.class);
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals("新消息", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("回复", ((TextView) tip.findViewById(R.id.tv_confirm)).getText().toString());

        Notify second = new Notify();
        second.setTitle("第二条");
        second.setContent("");
        second.setDuration(3);
        // While the first tip is showing, this second one is dropped rather than queued. The test
        // therefore re-sends it after the first has gone, instead of waiting for it.
        AppFacade.getNavigator().getRouter().showChatTip(second);
        settle();
        assertNull(textView(activity.getWindow().getDecorView(), "第二条"));

        // Advancing the looper clock 5 s passes the 3 s duration, so the tip leaves the view tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(find(activity, TopTipView.class));
        AppFacade.getNavigator().getRouter().showChatTip(second);
        settle();
        assertNotNull(textView(activity.getWindow().getDecorView(), "第二条"));
    }

    @Test
    public void theRemarkDialogHandsOnlyAFittingRemark() {
        // A one-element array lets the anonymous listener record the submitted text.
        String[] saved = new String[1];
        EditRemarkDialog dialog = new EditRemarkDialog(activity, new EditRemarkDialog.RemarkSubmitListener() {
            @Override
            public void onRemarkSubmit(String text, com.app.model.dao.bean.ChatMsgDM message, com.app.model.protocol.bean.QuickReply reply) {
                saved[0] = text;
            }
        });
        // The arguments 6 and 2 act as the maximum and minimum lengths, as the toasts below show.
        dialog.configure("语音备注", 6, 2);
        dialog.show();
        // One character is under the minimum of 2, so confirm only shows a toast and the listener
        // is never called.
        dialog.setContent("好");
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("最少输入2个字", toast());
        assertNull(saved[0]);
        // Seven characters are cut to the first six as soon as they are set, and the toast appears
        // without pressing confirm.
        dialog.setContent("一二三四五六七");
        assertEquals("最多输入6个字", toast());
        assertEquals("一二三四五六", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
        // The space is stripped, leaving four characters, which is within 2 to 6.
        dialog.setContent("好听 的歌");
        assertEquals("好听的歌", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("好听的歌", saved[0]);
        // Submitting leaves the dialog open until it is dismissed explicitly.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
