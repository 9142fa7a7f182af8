/*
 * Picks one push channel for the device's ROM and caches it in a static field, so later calls
 * return the same object.
 */
package com.dorderix.pusher;

import com.dorderix.pusher.common.DefaultPusher;
import com.dorderix.pusher.huawei.HuaweiPusher;
import com.dorderix.pusher.meizu.MeizuPusher;
import com.dorderix.pusher.utils.RomChecker;
import com.dorderix.pusher.vivo.VivoPusher;
import com.dorderix.pusher.xiaomi.XiaomiPusher;

public class PushChannelFactory {
    private static BasePusher channel;

    public static BasePusher createChannel() {
        if (channel != null) {
            return channel;
        }
        // 检测 rom 的类型
        if (RomChecker.isDefaultRom()) {
            // Checks run in order and the first match wins, so the default ROM check takes
            // precedence over the vendor checks.
            channel = new DefaultPusher();
        } else if (RomChecker.isHuawei()) {
            channel = new HuaweiPusher();
        } else if (RomChecker.isVivo()) {
            channel = new VivoPusher();
        } else if (RomChecker.isXiaomi()) {
            channel = new XiaomiPusher();
        } else if (RomChecker.isMeizu()) {
            channel = new MeizuPusher();
        }
        // When no check matches this returns null and the cache stays empty, so the next call runs
        // the checks again.
        return channel;
    }
}
