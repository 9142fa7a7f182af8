/*
 * Carries one flag, is_auth_version, which defaults to false, so a response without it reads as
 * the normal version.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Whether the client runs as the audit (review) version. */
public class AuthVersion extends BaseProtocol {
    private boolean is_auth_version;

    public boolean isIs_auth_version() { return is_auth_version; }
    public void setIs_auth_version(boolean is_auth_version) { this.is_auth_version = is_auth_version; }
}
