/*
 * Tests framework rules shared by screens and requests: the blacklist widget's setup and
 * parameter, when RequestDataCallback shows failure toasts, and how Chat parses gift, mention and
 * recall content. blacklistScreen signs in as user 104, routes to family 201's blacklist and
 * builds that screen. The toast test also registers that screen as the current activity so toasts
 * have a host. retry resets recorded toasts before each call, so a null latest toast shows the
 * call produced none.
 */
package com.voicechat.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppFacade;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Chat;
import com.module.family_black.FamilyBlackWidgetCMM;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.FamilyBlackActivityCMM;
import server.BackendServer;

/** The framework's rules and the request and protocol rules: widget creation, retry toasts, chat content. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends CoreTestBase {

    private static FamilyBlackActivityCMM blacklistScreen() {
        signIn(104);
        // The router only queues the start intent. open then builds the screen from it.
        AppFacade.getNavigator().getRouter().openFamilyBlack("201");
        return open(FamilyBlackActivityCMM.class);
    }

    @Test
    public void theWidgetGetsItsPresenterFirstAndTheScreensParam() {
        FamilyBlackActivityCMM screen = blacklistScreen();
        // find locates the widget inside the screen. Its param string comes from the intent the
        // router built.
        FamilyBlackWidgetCMM widget = find(screen, FamilyBlackWidgetCMM.class);
        assertEquals("201", widget.getParamStr());
        // the adapter made in onCreateContent binds rows through the presenter; onAfterCreate loaded family 201's list
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits for the single blacklisted row, then measures and lays out the list at 1080 px
        // wide and up to 2000 px tall so its row views exist and can be read.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        assertEquals(BackendServer.state().users.get(108).getString("nickname"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    private static void retry(RequestDataCallback<?> callback, boolean hostHasChanged) {
        ShadowToast.reset();
        callback.onRetry(hostHasChanged, "timeout");
    }

    @Test
    public void aFailedRequestToastsOnlyWhenTheCallbackAsks() {
        RuntimeData.getInstance().setCurrentActivity(blacklistScreen());
        // As the checks below show, this pair of flags (false, true) toasts on retry. (false,
        // false) and (true, true) stay silent, and so does a retry when no current activity is
        // set.
        RequestDataCallback<BaseProtocol> notifying = new RequestDataCallback<>(false, true, null);
        boolean[] failed = new boolean[1];
        // Nothing answers on localhost port 1, so the post fails. The callback gets code -1 with a
        // null protocol, and the timeout toast is shown.
        HTTPCaller.Instance().post(BaseProtocol.class, "http://localhost:1/api/users/nothing", null,
                new RequestDataCallback<BaseProtocol>(false, true, null) {
                    @Override
                    public void dataCallback(int code, BaseProtocol protocol) {
                        failed[0] = code == -1 && protocol == null;
                    }
                });
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
        assertEquals("请求超时，请重试", ShadowToast.getTextOfLatestToast());

        // hostHasChanged true gives the network failure text. A later retry with false on the same
        // callback keeps that text.
        retry(notifying, true);
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        retry(notifying, false); // once the host changed, it stays the failure notice
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        retry(new RequestDataCallback<>(false, false, null), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        retry(new RequestDataCallback<>(true, true, null), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        RuntimeData.getInstance().setCurrentActivity(null);
        retry(new RequestDataCallback<>(false, true, null), false);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatContentIsParsedByItsKind() {
        // content is itself a JSON string, parsed into the gift for the gift/normal type. The
        // outer sender is carried onto the gift.
        Chat gift = JSON.parseObject("{\"content_type\":\"gift/normal\",\"content\":\"{\\\"name\\\":\\\"玫瑰\\\"}\",\"sender\":{\"id\":102}}", Chat.class);
        assertTrue(gift.isGift());
        assertEquals("玫瑰", gift.getGift().getName());
        assertEquals(102, gift.getGift().getSender().getId());

        Chat mention = new Chat();
        // With no content isAtOwn is false. Once mention_ids is set, 105 matches its string entry,
        // and 10 matches neither 101 nor 105.
        assertFalse(mention.isAtOwn(105));
        mention.setContent("{\"content\":\"@晴天\",\"mention_ids\":[\"101\",\"105\"]}");
        assertTrue(mention.isAtOwn(105));
        assertFalse(mention.isAtOwn(10));

        Chat said = new Chat();
        // Text with quotes and a newline survives the round trip. getRecallJson keeps it as
        // old_content, and getRecall gives the recall notice text.
        said.setContent("他说 \"好\"\n");
        said.setContent(said.getRecallJson());
        assertEquals("您撤回了一条消息", said.getRecall().getContent());
        assertEquals("他说 \"好\"\n", JSON.parseObject(said.getContent()).getString("old_content"));
    }
}
