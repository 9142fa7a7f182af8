/*
 * Checks the first-recharge dialog that the router shows from the config's first_recharge entry.
 * It covers which payment channel an order goes out on, given the installed apps and the offered
 * channels. It also covers whether the dialog stays open after an unpaid or a paid result from
 * PaymentStandIn. Orders are read back from BackendServer's state, and the paid flag is reset
 * after each test so that a paid run does not carry into the next.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppFacade;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.voicechat.app.R;
import com.voicechat.app.core.CoreTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payment.PaymentStandIn;
import server.BackendServer;

/** The first-recharge offer the navigator shows orders on the stand-in and pays through the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstRechargeTest extends CoreTestBase {

    @After
    public void unpaid() {
        PaymentStandIn.setPaid(false);
    }

    /** The text of the app's latest toast (a custom view with txt_toast_message). */
    private static String toast() {
        // Reads the message view inside the toast's custom view. If that view lacks
        // txt_toast_message, findViewById returns null and the cast and getText throw.
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText());
    }

    private Dialog showOffer() {
        signIn(101);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers com.tencent.mm with the shadow package manager, so the app sees WeChat as
        // installed when it pays on the weixin channel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The popup is parsed from a fresh JSON copy of the config entry. A test can therefore
        // edit BackendServer's config before calling this, as the alipay-only test does.
        TipPopup offer = JSON.parseObject(BackendServer.state().config.getJSONObject("first_recharge").toJSONString(), TipPopup.class);
        AppFacade.getNavigator().getRouter().showTipPopup(offer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstRechargeDialog);
        return dialog;
    }

    @Test
    public void anUnpaidOrderKeepsTheOfferOpenAndAPaidOneClosesIt() {
        Dialog dialog = showOffer();
        dialog.findViewById(R.id.rl_pay).performClick();
        waitFor(() -> !BackendServer.state().orders.isEmpty());
        settle();
        // The unpaid attempt still files an order, for product fr6 on weixin. Its result comes
        // back as cancelled, so the wxpay_cancel toast shows and the dialog stays open.
        assertEquals("weixin", BackendServer.state().orders.get(0).getString("channel"));
        assertEquals("fr6", BackendServer.state().orders.get(0).getString("product"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wxpay_cancel), toast());
        assertTrue(dialog.isShowing());

        PaymentStandIn.setPaid(true);
        dialog.findViewById(R.id.rl_pay).performClick();
        // The paid retry is the second order on the server, and only that one closes the dialog.
        waitFor(() -> BackendServer.state().orders.size() == 2);
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alipayWithoutTheAlipayAppOrdersNothing() {
        Dialog dialog = showOffer();
        dialog.findViewById(R.id.rl_alipay).performClick();
        // The alipay row is chosen first, then pay is tapped. With no Alipay app installed,
        // nothing reaches the server and the phone_isalipayavilible message is shown instead.
        dialog.findViewById(R.id.rl_pay).performClick();
        settle();
        assertTrue(BackendServer.state().orders.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_isalipayavilible), toast());
    }

    @Test
    public void anOfferWithOnlyAlipayPaysWithAlipay() {
        // Dropping the first of payment_channels leaves the offer paying by alipay without any row
        // being tapped, as the order's channel below shows.
        BackendServer.state().config.getJSONObject("first_recharge").getJSONArray("payment_channels").remove(0);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Dialog dialog = showOffer();
        dialog.findViewById(R.id.rl_pay).performClick();
        waitFor(() -> !BackendServer.state().orders.isEmpty());
        assertEquals("alipay", BackendServer.state().orders.get(0).getString("channel"));
    }
}
