/*
 * Mutable holder with public fields; RuntimeData reads baseUrl on every getURL call, so changing
 * it redirects later requests.
 */
package com.app.model;

/**
 * App-wide settings made by CoreApplication at start. The backend base URL comes from the
 * system property "app.base_url"; it is never a fixed address.
 */
public class AppConfig {
    public static final String BASE_URL_PROPERTY = "app.base_url";
    public static final String AGORA_ID_PROPERTY = "app.agora_id";

    /** Backend base URL, e.g. "http://localhost:8080"; RuntimeData.getURL(path) prefixes it. */
    public String baseUrl = "";
    /** Scheme the Alipay verification returns to. */
    public String xCode = "";
    /** Voice engine app id (system property "app.agora_id"). */
    public String agoraId = "";
    /**
     * Defaults to false; getDebug reads the same field.
     */
    public boolean debug;

    public boolean getDebug() {
        return debug;
    }
}
