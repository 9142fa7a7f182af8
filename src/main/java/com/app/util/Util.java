/*
 * Stateless static checks; the ones without a Context argument take it from RuntimeData.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;

/**
 * Small checks shared across the app: activity state, installed apps, network, resources, URLs.
 */
public class Util {

    /** An activity can take UI work while it is neither finishing nor destroyed. */
    public static boolean isActivityUseable(Activity activity) {
        // Both checks matter: isFinishing is true from finish onward, isDestroyed only after
        // onDestroy.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstallAliPAy(Context context) {
        // True if either check succeeds; the package query runs first.
        return isInstalled(context, "com.eg.android.AlipayGphone") || alipay.AlipayApp.isInstalled();
    }

    /**
     * Asks the package manager for the package's info; absence surfaces as NameNotFoundException,
     * and a null context gives false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both mean unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getResString(int resId) {
        return RuntimeData.getInstance().getContext().getString(resId);
    }

    /** Host part of a URL; a URL without scheme is read as http. Empty when there is none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    public static int dip2px(int dp) {
        return DisplayHelper.dp2px(dp);
    }
}
