// Stand-in for the Alipay app (com.eg.android.AlipayGphone), a service the app hands identity
// verification to: whether it is installed (a test's own call sets it), and its verification page,
// opened with an alipays:// link (kept as lastLink()). When the user comes back from it, the app's
// screen asks its backend for the result.
package alipay;

import android.app.Activity;

public final class AlipayApp {
    private static boolean installed;
    private static String lastLink;

    private AlipayApp() {
    }

    public static synchronized void setInstalled(boolean value) {
        installed = value;
    }

    public static synchronized boolean isInstalled() {
        return installed;
    }

    /** Opens the Alipay page of the link over the activity. */
    public static synchronized void open(Activity from, String link) {
        // Only records the link; unlike the Alipay app, no page opens and the activity is ignored.
        lastLink = link;
    }

    public static synchronized String lastLink() {
        return lastLink;
    }
}
