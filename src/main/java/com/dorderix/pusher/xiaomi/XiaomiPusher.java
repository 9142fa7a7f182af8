/*
 * Registers as channel "xiaomi" once both an app id and an app key are found.
 */
package com.dorderix.pusher.xiaomi;

import com.dorderix.pusher.common.VendorPusher;

/**
 * Xiaomi's push channel (meta-data XIAOMI_APP_ID, XIAOMI_APP_KEY).
 */
public class XiaomiPusher extends VendorPusher {
    public XiaomiPusher() {
        super("xiaomi", "XIAOMI_APP_ID", "XIAOMI_APP_KEY");
    }
}
