/*
 * Runs MainActivity against BackendServer and checks the first tab. It covers which fragment and
 * how many pages appear depending on the server's is_auth_version flag, and the lists and widgets
 * filled from the server's data. It also covers where taps on a ticker link, a top menu, a banner,
 * the throw-ball button or a refresh lead. Each test restarts the server and signs in user 101,
 * then calls config before main so the client config is already in DataCache when the activity is
 * created. Taps go through tap, which advances the main looper by 500 ms first so the tab does not
 * drop them as fast repeats.
 */
package com.voicechat.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppServiceFacade;
import com.app.dialog.ThrowBallDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.model.DataCache;
import com.bravatro.assemble.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.voicechat.app.AppTestBase;
import com.voicechat.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.yuanfen.YuanfenTabFragment;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.yuanfen.tab.YuanFenTabFragment;
import server.BackendServer;

/** The main page after login, its home tab against the stand-in, and the audit build's tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Before
    public void freshServer() throws Exception {
        // BackendServer is started again on the port it already uses before each test. The sign-in
        // below then looks its user up in that state, so the user must exist there.
        BackendServer.start(BackendServer.port());
        signedIn();
    }

    private static void signedIn() {
        signedIn(101);
    }

    private static void signedIn(int id) {
        // Clears the current activity in the RuntimeData singleton first, so an activity from an
        // earlier test does not stay set.
        RuntimeData.getInstance().setCurrentActivity(null);
        // Signs in through the server state's own login for the user record. The sid, the user
        // parsed from the same answer and the login flag are then copied into RuntimeData.
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(id));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
    }

    /** The client config as the login's ConfigPresenter keeps it. */
    private static void config(boolean audit) {
        // The flag is put into the server config before fetchClientConfig, because the fetched
        // ClientConfigP is what gets stored in DataCache under auth_version.
        BackendServer.state().config.put("is_auth_version", audit);
        AppServiceFacade.getServerApi().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP p) {
                DataCache.getInstance().put("auth_version", p);
            }
        });
        settle();
    }

    private static MainActivity main() {
        // Robolectric's setup() takes the activity through create, start and resume before the
        // tab's views are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static int items(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Counts adapter items rather than laid-out children, so rows off screen count too. A list
        // without an adapter throws here.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void homeTabShowsUsersTvNewsTopMenusAndBannersAndATickerLinkOpensItsRoute() {
        config(false);
        MainActivity main = main();
        YuanfenTabFragment home = (YuanfenTabFragment) main.getSupportFragmentManager().getFragments().get(0);
        View root = home.getView();
        ViewPager pager = root.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());                       // recommend, near from the server
        Fragment recommend = home.getChildFragmentManager().getFragments().get(0);
        // The recommend list has one item fewer than the server has users.
        assertEquals(BackendServer.state().users.size() - 1, items(recommend.getView(), R.id.recyclerview));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_news_view).getVisibility());
        // The ticker is the RecyclerView tv_news_view, and it is expected to hold two news items.
        assertEquals(2, items(root, R.id.tv_news_view));
        assertEquals(4, ((android.view.ViewGroup) root.findViewById(R.id.ll_top_menus)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.cl_task_guide).getVisibility());   // no guide, no birthday
        assertTrue(root.findViewById(R.id.iv_cake).getVisibility() != View.VISIBLE);

        RecyclerView ticker = root.findViewById(R.id.tv_news_view);
        TextView first = ticker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        Spanned text = (Spanned) first.getText();
        // The first ClickableSpan of the first row is clicked directly; clicking the TextView
        // alone would not reach a span. It should start UserDetailActivityCMM.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(first);  // the sender's name
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityCMM.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guidesFollowTheServersDataAndATopMenuOpensItsPage() {
        JSONObject guide = new JSONObject();
        guide.put("amount_text", "5");
        guide.put("client_url", "url://m/tasks");
        // The guide goes on the server's user record and is_birthday goes in the config. Sign-in
        // and config then run again so both reach the app before main builds the tab.
        BackendServer.state().users.get(101).put("newbie_task_guide", guide);
        BackendServer.state().config.put("is_birthday", true);
        signedIn();
        config(false);
        View root = main().getSupportFragmentManager().getFragments().get(0).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // the tab shows the guide 500 ms after it is made
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_task_guide).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_cake).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_rank_diamond).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_enter_throw_ball).getVisibility()); // not for her

        ((android.view.ViewGroup) root.findViewById(R.id.ll_top_menus)).getChildAt(0).findViewById(R.id.rl_top_menu).performClick();
        // Tapping the first top menu starts an ACTION_VIEW whose data is BackendServer.baseUrl()
        // plus /m/tasks.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BackendServer.baseUrl() + "/m/tasks", page.getDataString());
    }

    @Test
    public void aBannerAdOpensItsPageAndCountsTheClick() {
        config(false);
        MainActivity main = main();
        find(main.findViewById(R.id.slider), android.widget.ImageView.class).performClick();   // a banner ad
        // This page is read from the activity's shadow, not the application's as the other tests
        // do.
        assertEquals(BackendServer.baseUrl() + "/m/tasks", shadowOf(main).getNextStartedActivity().getDataString());
        settle();
        JSONObject ad = BackendServer.state().seed.getJSONArray("fishes").getJSONObject(0);
        // The ad is the first of the seed's fishes. Its clicks.home counter reads 1 after the
        // single tap.
        assertEquals(1, ad.getJSONObject("clicks").getIntValue("home"));                      // the click is counted
    }

    /** A tap as the user makes it, past the tab's filter of fast repeated taps. */
    private static void tap(View view) {
        // 500 ms on the main looper's clock clears the tab's filter on repeated taps. With a
        // shorter gap the click can be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.performClick();
    }

    /** Taps the view as the user does; answers the dialog that opens then, once it is there. */
    private static Dialog tapForDialog(View view) {
        // The latest dialog is noted before the tap. Waiting for a different one keeps a dialog
        // already showing from an earlier step from being returned.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(view);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aFastMatchMenuStartsTheMatchAndTappedAgainAsksToEndIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // With four top menus normally shown, removing index 3 leaves three, and the video match
        // is child 2.
        BackendServer.state().config.getJSONArray("home_top_menus").remove(3);                // no fast-audio menu this time
        config(false);
        YuanfenTabFragment home = (YuanfenTabFragment) main().getSupportFragmentManager().getFragments().get(0);
        View video = ((android.view.ViewGroup) home.getView().findViewById(R.id.ll_top_menus)).getChildAt(2);
        TextView title = video.findViewById(R.id.tv_title);
        assertEquals("视频速配", title.getText().toString());
        tap(video.findViewById(R.id.rl_top_menu));
        settle();
        assertEquals("video", BackendServer.state().users.get(101).getString("speed_dating"));
        // While matching, the title shows only dots, so it is empty once they are removed.
        assertEquals("", title.getText().toString().replace(".", ""));                        // matching

        Dialog ask = tapForDialog(video.findViewById(R.id.rl_top_menu));                      // again: the stand-in says it runs
        assertEquals("视频速配正在匹配中，先结束它吧", content(ask));
        ask.findViewById(R.id.tv_cancel).performClick();                                      // close
        // Cancelling the dialog ends the match. The server removes speed_dating and the title goes
        // back to 视频速配.
        waitFor(() -> !BackendServer.state().users.get(101).containsKey("speed_dating"));
        assertFalse(BackendServer.state().users.get(101).containsKey("speed_dating"));
        assertEquals("视频速配", title.getText().toString());
    }

    @Test
    public void aNewUsersBallIsTakenBackFromItsDialogAndForAMatch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JSONObject user = new JSONObject();                                                   // as the stand-in registers one
        user.put("id", 999);
        user.put("nickname", "用户999");
        user.put("sex", 0);
        // User 999 has only an id, a nickname and sex 0. For this user, signed in below, the
        // throw-ball button is visible.
        BackendServer.state().users.put(999, user);
        signedIn(999);
        config(false);
        View root = main().getSupportFragmentManager().getFragments().get(0).getView();
        ImageView ball = root.findViewById(R.id.iv_enter_throw_ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        Dialog thrown = tapForDialog(ball);
        assertTrue(thrown instanceof ThrowBallDialog);
        // Throwing sets throw_ball on the server's user and swaps the button to the matching icon.
        assertTrue(user.getBooleanValue("throw_ball"));
        assertEquals(R.mipmap.icon_throw_ball_matching_cmm, shadowOf(ball.getDrawable()).getCreatedFromResId());
        thrown.findViewById(R.id.tv_cancel).performClick();

        tapForDialog(ball).findViewById(R.id.tv_confirm).performClick();                      // the notice, once
        // The tap after the one-time notice, with the ball still out, asks to take it back.
        // Cancelling clears throw_ball and restores the idle icon.
        Dialog ask = tapForDialog(ball);
        assertEquals("你的球还没有人接，先收回球吧", content(ask));
        ask.findViewById(R.id.tv_cancel).performClick();                                      // close
        waitFor(() -> shadowOf(ball.getDrawable()).getCreatedFromResId() == R.mipmap.icon_throw_ball_cmm);
        assertEquals(R.mipmap.icon_throw_ball_cmm, shadowOf(ball.getDrawable()).getCreatedFromResId());
        assertFalse(user.containsKey("throw_ball"));

        tapForDialog(ball).findViewById(R.id.tv_cancel).performClick();                       // out again
        View audio = ((android.view.ViewGroup) root.findViewById(R.id.ll_top_menus)).getChildAt(3);
        // A fast-audio match while the ball is out asks the same question. Cancelling takes the
        // ball back and then starts the audio match, as the checks below show.
        Dialog askAudio = tapForDialog(audio.findViewById(R.id.rl_top_menu));                 // with the ball out
        assertEquals("你的球还没有人接，先收回球吧", content(askAudio));
        askAudio.findViewById(R.id.tv_cancel).performClick();
        TextView title = audio.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().toString().replace(".", "").isEmpty());
        assertEquals("", title.getText().toString().replace(".", ""));                        // matching
        assertEquals("audio", user.getString("speed_dating"));
        assertFalse(user.containsKey("throw_ball"));
        assertEquals(R.mipmap.icon_throw_ball_cmm, shadowOf(ball.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshReloadsTheCurrentList() {
        config(false);
        MainActivity main = main();
        YuanfenTabFragment home = (YuanfenTabFragment) main.getSupportFragmentManager().getFragments().get(0);
        Fragment recommend = home.getChildFragmentManager().getFragments().get(0);
        JSONObject newcomer = new JSONObject();
        newcomer.put("id", 999);
        newcomer.put("nickname", "新人");
        BackendServer.state().users.put(999, newcomer);
        int before = items(recommend.getView(), R.id.recyclerview);
        // onRefresh is called with the layout directly, not through a pull gesture. The list grows
        // by the user 999 added after the first load.
        home.onRefresh((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout));
        settle();
        assertEquals(before + 1, items(recommend.getView(), R.id.recyclerview));
    }

    @Test
    public void theAuditBuildShowsItsOwnTabs() {
        config(true);
        MainActivity main = main();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof YuanFenTabFragment);
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());                      // nearby, recommend, newest
        // The audit pager opens on page 1, not page 0.
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);                                             // 最新: the newest accounts first
        RecyclerView list = home.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerview);
        // Row 0 of the newest list is read only once a view holder exists at that position.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname);
        assertEquals("Leo", first.getText().toString());                     // 108, the last to register
    }
}
