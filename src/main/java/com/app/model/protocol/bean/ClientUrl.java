/*
 * Stores a URL string and reads single query values out of it by hand, splitting after the first
 * '?' on '&' and '='.
 */
package com.app.model.protocol.bean;

import android.net.Uri;
import android.text.TextUtils;

/** A client URL (scheme://host/path?query) parsed for its query values. */
public class ClientUrl {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public ClientUrl(String url) { this.url = url; }

    /** The decoded value of a query parameter, or null. */
    public String getQuery(String key) {
        if (TextUtils.isEmpty(url)) return null;
        int q = url.indexOf('?');
        if (q < 0) return null;
        // The first matching pair wins, so in a=1&a=2 the key a gives "1"; names are compared
        // exactly and are not decoded.
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            // A bare name, as in ?flag&x=1, yields "" rather than null, so null still means
            // absent.
            if (k.equals(key)) return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
        }
        return null;
    }
}
