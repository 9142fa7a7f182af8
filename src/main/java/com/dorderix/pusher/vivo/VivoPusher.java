/*
 * Registers as channel "vivo" once both the app id and the api key are found in config or
 * meta-data.
 */
package com.dorderix.pusher.vivo;

import com.dorderix.pusher.common.VendorPusher;

/**
 * Vivo's push channel (meta-data com.vivo.push.app_id, com.vivo.push.api_key).
 */
public class VivoPusher extends VendorPusher {
    public VivoPusher() {
        super("vivo", "com.vivo.push.app_id", "com.vivo.push.api_key");
    }
}
