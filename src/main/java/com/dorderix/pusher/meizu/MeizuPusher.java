/*
 * Registers as channel "meizu" once both an app id and an app key are found.
 */
package com.dorderix.pusher.meizu;

import com.dorderix.pusher.common.VendorPusher;

/**
 * Meizu's push channel (meta-data MEIZU_APP_ID, MEIZU_APP_KEY).
 */
public class MeizuPusher extends VendorPusher {
    public MeizuPusher() {
        super("meizu", "MEIZU_APP_ID", "MEIZU_APP_KEY");
    }
}
