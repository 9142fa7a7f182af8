// Stands in for the one-key sign-in SDK's result codes that the app names.
package com.mobile.auth.gatewayauth;

public class ResultCode {
    /** Reported through onTokenSuccess when the sign-in page has opened, before any token. */
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
}
