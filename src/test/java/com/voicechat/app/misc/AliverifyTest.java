/*
 * Checks real-name certification through Alipay. The router opens AliRealNameAuthActivityCMM and
 * the form is filled and submitted. The test then watches the link given to AlipayApp and the
 * certify entry and real name stored on the server user. Pausing and resuming the page stands for
 * coming back from Alipay, which brings up the result text.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import alipay.AlipayApp;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import server.BackendServer;

/** Alipay identity certification through AliverifyManager from the real-name route. */
@RunWith(RobolectricTestRunner.class)
public class AliverifyTest extends MiscTestBase {

    @After
    public void uninstall() {
        // AlipayApp's installed flag is reset after each test, so a later test sees it as not
        // installed unless it sets the flag.
        AlipayApp.setInstalled(false);
    }

    private ActivityController<AliRealNameAuthActivityCMM> open(String name, String cardNo) {
        // Opens the route with ali_face_verify, builds the page from the intent it starts, fills
        // in name and card number, and submits. The controller is returned so a test can pause and
        // resume the page.
        AppFacade.getNavigator().getRouter().openRealNameAuth("ali_face_verify");
        ActivityController<AliRealNameAuthActivityCMM> page = Robolectric.buildActivity(AliRealNameAuthActivityCMM.class,
                started(AliRealNameAuthActivityCMM.class)).setup();
        ((EditText) page.get().findViewById(R.id.et_name)).setText(name);
        ((EditText) page.get().findViewById(R.id.et_card_no)).setText(cardNo);
        page.get().findViewById(R.id.tv_submit).performClick();
        return page;
    }

    @Test
    public void alipayFlowPostsBothRequestsAndReportsTheResult() {
        login(102);
        AlipayApp.setInstalled(true);
        ActivityController<AliRealNameAuthActivityCMM> page = open("王小明", "11010519491231002X");
        waitFor(() -> AlipayApp.lastLink() != null && AlipayApp.lastLink().contains("certify_id"));
        String[] certify = (String[]) BackendServer.state().users.get(102).get("certify");
        assertTrue(AlipayApp.lastLink().startsWith("alipays://") && AlipayApp.lastLink().contains(certify[0]));

        page.pause().resume(); // back from Alipay
        TextView result = page.get().findViewById(R.id.tv_result);
        waitFor(() -> result.getText().length() > 0);
        assertEquals("认证成功", result.getText().toString());
        assertEquals("王小明", BackendServer.state().users.get(102).getString("real_name"));
    }

    @Test
    public void withoutAlipayNothingIsSent() {
        login(104);
        open("老周", "11010519491231002X");
        settle();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // Without Alipay installed, the submit stops at the toast, so the server user never gets a
        // certify entry.
        assertNull(BackendServer.state().users.get(104).get("certify"));
    }
}
