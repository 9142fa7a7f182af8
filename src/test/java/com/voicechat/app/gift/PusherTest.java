/*
 * Checks how PushChannelFactory picks a BasePusher subclass from the device manufacturer, and when
 * Pusher.init reports a registration to its callback. The factory keeps its channel in a static
 * field named channel. The tests clear that field by reflection before each change of manufacturer
 * and after each test. Without this, the first channel created would come back for every later
 * manufacturer.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;

import com.dorderix.pusher.BasePusher;
import com.dorderix.pusher.PushChannelFactory;
import com.dorderix.pusher.Pusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.common.DefaultPusher;
import com.dorderix.pusher.huawei.HuaweiPusher;
import com.dorderix.pusher.meizu.MeizuPusher;
import com.dorderix.pusher.vivo.VivoPusher;
import com.dorderix.pusher.xiaomi.XiaomiPusher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The push channel the phone's ROM calls for, and when it registers. */
@RunWith(RobolectricTestRunner.class)
public class PusherTest {

    /** The factory keeps its channel for the process: a test on another ROM starts it afresh. */
    @After
    public void forgetChannel() throws Exception {
        // Depends on the field keeping the name channel; a rename makes getDeclaredField throw
        // NoSuchFieldException and fails every test here.
        Field channel = PushChannelFactory.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    private BasePusher channelOn(String maker) throws Exception {
        ShadowBuild.setManufacturer(maker);
        // The manufacturer is set before the cache is cleared and the factory is asked, because
        // the channel is chosen when it is created.
        forgetChannel();
        return PushChannelFactory.createChannel();
    }

    @Test
    public void theChannelFollowsTheRom() throws Exception {
        assertEquals(XiaomiPusher.class, channelOn("Xiaomi").getClass());
        assertEquals(HuaweiPusher.class, channelOn("HUAWEI").getClass());
        // HONOR maps to the same channel class as HUAWEI.
        assertEquals(HuaweiPusher.class, channelOn("HONOR").getClass());
        assertEquals(VivoPusher.class, channelOn("vivo").getClass());
        assertEquals(MeizuPusher.class, channelOn("Meizu").getClass());
        // Google has no vendor channel of its own and falls back to DefaultPusher.
        assertEquals(DefaultPusher.class, channelOn("Google").getClass());
        ShadowBuild.setManufacturer("Xiaomi"); // kept for the process
        // The cache is not cleared here, so the DefaultPusher made for Google comes back even
        // though the maker now reads Xiaomi.
        assertEquals(DefaultPusher.class, PushChannelFactory.createChannel().getClass());
    }

    @Test
    public void aVendorChannelRegistersOnlyWithItsAppIdAndKey() throws Exception {
        List<String> registered = new ArrayList<>();
        channelOn("HUAWEI");
        Pusher.getInstance().init(RuntimeEnvironment.getApplication(), registered::add, new PusherConfig(false));
        // Without credentials the HUAWEI channel reports nothing. Once setAppCredentials supplies
        // them, the callback receives the name huawei once.
        assertEquals(List.of(), registered);
        Pusher.getInstance().init(RuntimeEnvironment.getApplication(), registered::add,
                new PusherConfig(false).setAppCredentials("huawei", "104417391"));
        assertEquals(List.of("huawei"), registered);

        channelOn("Xiaomi"); // an app id and an app key
        Pusher.getInstance().init(RuntimeEnvironment.getApplication(), registered::add,
                new PusherConfig(false).setAppCredentials("xiaomi", "2882303761520"));
        // An app id alone is not enough for the Xiaomi channel. It registers only when
        // setSecondaryCredentials adds the app key, here with an empty first value.
        assertEquals(List.of("huawei"), registered);
        Pusher.getInstance().init(RuntimeEnvironment.getApplication(), registered::add,
                new PusherConfig(false).setAppCredentials("xiaomi", "2882303761520").setSecondaryCredentials("", "5412000000001"));
        assertEquals(List.of("huawei", "xiaomi"), registered);

        channelOn("Google");
        Pusher.getInstance().init(RuntimeEnvironment.getApplication(), registered::add, new PusherConfig(false));
        // DefaultPusher reports default even though no credentials are given.
        assertEquals(List.of("huawei", "xiaomi", "default"), registered);
    }
}
