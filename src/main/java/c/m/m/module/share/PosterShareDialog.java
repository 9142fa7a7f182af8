/*
 * Builds a share sheet from a type alone, so the friends action stays hidden and links carry no
 * id.
 */
package c.m.m.module.share;

import android.app.Activity;

/**
 * Shares the invitation poster page.
 */
public class PosterShareDialog extends ShareDialog {

    public PosterShareDialog(Activity activity, String shareType) {
        super(activity, param(shareType));
    }
}
