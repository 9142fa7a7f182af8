/*
 * Static helpers with no shared state. Image sizes come from URL query parameters first and the
 * file name second. Chat times pick a date pattern by comparing calendar fields with now. The last
 * two methods ask ActivityManager about this app's processes and tasks.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Avatar defaults, sizes read from image URLs, chat times and app foreground state.
 */
public class BaseUtil {
    /**
     * Two digit runs separated by x, X, * or _, e.g. 120x40, 3*4 or 640_480.
     */
    private static final Pattern SIZE_IN_NAME = Pattern.compile("(\\d+)[xX*_](\\d+)");

    /** Sex 1 is a man; any other value gets the woman's default avatar. */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar_man : R.mipmap.icon_default_avatar_woman;
    }

    /**
     * Size carried by an image URL, from w/h (or width/height) query parameters or a WxH pair in the
     * file name, e.g. tag_120x40.png. Null when the URL gives none.
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        try {
            // w falls back to width and h to height independently, so w with height also works.
            String w = uri.getQueryParameter("w") != null ? uri.getQueryParameter("w") : uri.getQueryParameter("width");
            String h = uri.getQueryParameter("h") != null ? uri.getQueryParameter("h") : uri.getQueryParameter("height");
            // Both values are needed. A non-numeric value, or an opaque URI that cannot be
            // queried, throws and moves on to the file-name check.
            if (w != null && h != null) return new Size(Integer.parseInt(w), Integer.parseInt(h));
        } catch (Exception ignored) {
            // not a hierarchical URI or not numbers: fall through to the file name
        }
        String name = uri.getLastPathSegment();
        if (name == null) return null;
        Matcher m = SIZE_IN_NAME.matcher(name);
        Size size = null;
        // The last matching pair wins. For bg_2x3_120x40.png the matches are 2x3, then 120x40,
        // giving 120×40.
        while (m.find()) {
            try {
                size = new Size(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            } catch (NumberFormatException ignored) {
                // numbers too large to be a size: skip this pair
            }
        }
        return size;
    }

    /** Stored width and height of a chat image, {0, 0} when unknown. */
    public static int[] getSize(Image image) {
        if (image == null) return new int[]{0, 0};
        return new int[]{image.getWidth(), image.getHeight()};
    }

    /**
     * Chat time: HH:mm today, 昨天 HH:mm yesterday, MM-dd HH:mm this year, else the full date.
     * Accepts seconds or milliseconds.
     */
    public static String getP2PChatTime(long time, Context context) {
        if (time <= 0) return "";
        // Values below 1e11 are taken as seconds, e.g. 1,700,000,000 becomes 1,700,000,000,000 ms.
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        // The year is checked first, so the day-of-year comparisons below only ever compare days
        // of the same year.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            // Single quotes make the resource text a literal in the SimpleDateFormat pattern, so
            // its letters are not read as pattern letters.
            pattern = "'" + context.getString(R.string.yesterday) + "' HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** True when one of this app's processes is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package counts, and only at
            // IMPORTANCE_FOREGROUND.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the app's task to the front; with launchIfNone, starts the launcher activity when the app
     * has no task.
     */
    public static void setTopApp(Context context, boolean launchIfNone) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // Only the first task returned is moved to the front.
            tasks.get(0).moveToFront();
            return;
        }
        if (launchIfNone) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // NEW_TASK lets the start work from a context that is not an activity. A package
                // with no launch intent starts nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
