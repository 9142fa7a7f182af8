/*
 * Adds the current user's id to a page URL as a query parameter.
 */
package com.app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;

/**
 * Builds the URL a web page is opened with: the logged-in user's id is added so the page knows who
 * is viewing it.
 */
public class NUtil {

    public static String get(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String userId = RuntimeData.getInstance().getUserId();
        Uri uri = Uri.parse(url);
        // Unchanged when no user is known or user_id is already present; otherwise "p?a=1" for
        // user 42 becomes "p?a=1&user_id=42".
        if (TextUtils.isEmpty(userId) || uri.getQueryParameter("user_id") != null) return url;
        return uri.buildUpon().appendQueryParameter("user_id", userId).build().toString();
    }
}
