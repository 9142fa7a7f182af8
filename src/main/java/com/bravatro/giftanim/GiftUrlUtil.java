/*
 * Builds the SVGA download address for a gift by appending a frameSize query parameter, and can
 * read that parameter back. The size depends on whether the current user sent or received the
 * gift, on the Android version and on a low-memory flag.
 */
package com.bravatro.giftanim;

import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;

public class GiftUrlUtil {
    public static String buildSvgaUrl(GiftInfo giftInfo) {
        // An empty string tells GiftStreamerView to skip the download and show text only.
        if (giftInfo == null) return "";
        String url = giftInfo.getUrl();
        if (TextUtils.isEmpty(url)) return "";
        // Both ids are compared as strings with the current user id, so a match on either sender
        // or receiver makes this true.
        boolean isSelf = TextUtils.equals(String.valueOf(giftInfo.getReceiverId()), RuntimeData.getInstance().getUserId()) ||
                TextUtils.equals(String.valueOf(giftInfo.getSenderId()), RuntimeData.getInstance().getUserId());
        // Frame size depends on whether the current user takes part, the OS version and memory
        int size = -1;
        // A gift between other users on API 28 without low memory gives 400, so "a.svga" becomes
        // "a.svga?frameSize=400".
        if (!isSelf) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                size = RuntimeData.getInstance().isLowMemory() ? 200 : 400;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                size = 300;
                if (RuntimeData.getInstance().isLowMemory()) size = 150;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                size = RuntimeData.getInstance().isLowMemory() ? 150 : 200;
            } else {
                size = 100;
            }
        } else {
            // For the user's own gifts, only low memory sets 400. Otherwise -1 stays and is still
            // appended.
            if (RuntimeData.getInstance().isLowMemory()) size = 400;
        }
        url = appendFrameSize(url, size);
        return url;
    }

    public static int parseFrameSize(String svgaUrl) {
        if (TextUtils.isEmpty(svgaUrl)) return -1;
        // Parses whatever follows the last "frameSize=", so "a.svga?frameSize=400" gives 400. A
        // trailing "&x=1" makes the parse fail and returns -1, as does an address without the key.
        String[] split = svgaUrl.split("frameSize=");
        try {
            if (split.length > 1) {
                return Integer.parseInt(split[split.length - 1]);
            }
        } catch (Exception ignore) {
        }
        return -1;
    }


    private static String appendFrameSize(String url, int frameSize) {
        // Uses & when a query already exists and ? otherwise.
        if (url.contains("?")) {
            url += "&frameSize=" + frameSize;
        } else {
            url += "?frameSize=" + frameSize;
        }
        return url;
    }
}
