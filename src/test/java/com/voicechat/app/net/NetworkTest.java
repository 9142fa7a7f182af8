/*
 * Robolectric tests of the request path from FamilyBlackPresenter through the family service and
 * HTTPCaller to BackendServer. They check paging of a family's blacklist, server errors reaching
 * both toasts and callbacks, and a cancelled callback never running. The presenter is taken from
 * the widget on the activity that the router's blacklist route started.
 */
package com.voicechat.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.module.family_black.FamilyBlackPresenter;
import com.module.family_black.FamilyBlackWidgetCMM;
import com.voicechat.app.core.CoreTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.FamilyBlackActivityCMM;
import server.BackendServer;

/** A first-commit presenter through the service, HTTPCaller and the stand-in; errors; cancel. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends CoreTestBase {

    private static FamilyBlackPresenter openBlacklist(String familyId) {
        AppFacade.getNavigator().getRouter().openFamilyBlack(familyId);
        // The cast narrows getPresenter's result. The presenter loads the first page on its own
        // once the activity opens.
        return (FamilyBlackPresenter) find(open(FamilyBlackActivityCMM.class), FamilyBlackWidgetCMM.class).getPresenter();
    }

    @Test
    public void theBlacklistPagesThroughTheServiceToTheServer() {
        // The upper bound is exclusive, so ids 5000 to 5024 add 25 entries. Each is also stored as
        // a user so the list can show its nickname.
        for (int id = 5000; id < 5025; id++) { // 26 blacklisted with the seed's 108: pages of 20 and 6
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("nickname", "黑名单" + id);
            BackendServer.state().users.put(id, user);
            BackendServer.state().blacklists.get(201).add(id);
        }
        signIn(104);
        FamilyBlackPresenter presenter = openBlacklist("201");
        waitFor(() -> presenter.getUsers().size() == 20);
        assertEquals(20, presenter.getUsers().size());
        assertFalse(presenter.getUserList().isLastPaged());

        presenter.loadMore();
        waitFor(() -> presenter.getUsers().size() == 26);
        // Index 25 is the 26th entry and holds the last id added, so the list follows the
        // blacklist's insertion order.
        assertEquals("黑名单5024", presenter.getUser(25).getNickname());
        assertTrue(presenter.getUserList().isLastPaged());

        // refresh() starts again from page one, so the count falls from 26 back to 20 and entry 0
        // is once more the first listed user, 108.
        presenter.refresh();
        waitFor(() -> presenter.getUsers().size() == 20);
        assertEquals(20, presenter.getUsers().size());
        assertEquals(108, presenter.getUser(0).getId());
    }

    @Test
    public void errorAnswersReachTheErrorPath() {
        signIn(103); // a member: only managers see the blacklist
        openBlacklist("201");
        // The refused load has no callback to inspect here; the server's error_reason reaches the
        // screen as a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("只有族长和长老可以修改", ShadowToast.getTextOfLatestToast());

        // A one-element array, so the anonymous callback can store the answer it receives.
        BaseProtocol[] answer = new BaseProtocol[1];
        // An unknown path answers with error_code -1 and a reason naming the path. That answer
        // arrives in dataCallback like any other, not through a separate failure method.
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL("/api/families/no_such_method"), null,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol protocol) {
                        answer[0] = protocol;
                    }
                });
        waitFor(() -> answer[0] != null);
        assertEquals(-1, answer[0].getError_code());
        assertEquals("unknown path /api/families/no_such_method", answer[0].getError_reason());
    }

    @Test
    public void aCancelledCallDoesNotCallBack() throws Exception {
        signIn(104);
        // calls[0] counts the callback that is kept, calls[1] the one that is cancelled.
        int[] calls = new int[2];
        RequestDataCallback<UserListP> answered = new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP list) {
                calls[0]++;
            }
        };
        RequestDataCallback<UserListP> cancelled = new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP list) {
                calls[1]++;
            }
        };
        AppServiceFacade.getFamilyApi().fetchUserListByKey("201", null, answered);
        AppServiceFacade.getFamilyApi().fetchUserListByKey("201", null, cancelled);
        Thread.sleep(500); // both answers are in; the main thread has not run their callbacks yet
        // Cancelling after the answer has arrived but before delivery checks that delivery itself
        // honours cancel, not only the request.
        cancelled.cancel();
        waitFor(() -> calls[0] == 1);
        // settle() lets any delivery still pending for the cancelled callback run before the test
        // asserts it stayed at zero.
        settle();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }
}
