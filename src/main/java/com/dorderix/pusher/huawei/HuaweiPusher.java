/*
 * Registers as channel "huawei" once the app id alone is found in config or meta-data.
 */
package com.dorderix.pusher.huawei;

import com.dorderix.pusher.common.VendorPusher;

/**
 * Huawei's push channel (meta-data com.huawei.hms.client.appid).
 */
public class HuaweiPusher extends VendorPusher {
    public HuaweiPusher() {
        super("huawei", "com.huawei.hms.client.appid");
    }
}
