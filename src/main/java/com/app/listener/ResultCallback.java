/*
 * Implementers supply both methods; there are no defaults.
 */
package com.app.listener;

/**
 * Web dialog callback: interceptUrl may take over a link (return true), onResult gets the page's
 * result.
 */
public interface ResultCallback {
    boolean interceptUrl(String url);

    void onResult(String result);
}
