/*
 * Passes param(shareType) up to the parent ShareDialog and adds no behavior of its own.
 */
package c.m.m.module.share;

import android.app.Activity;

/**
 * Shares the invitation as a link.
 */
public class LinkShareDialog extends ShareDialog {

    public LinkShareDialog(Activity activity, String shareType) {
        super(activity, param(shareType));
    }
}
