/*
 * Applies every given span object across the whole of a text and returns the result as a
 * SpannableString; with no spans the text is only wrapped.
 */
package com.app.text.spans;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public final class SpanUtils {
    public static final SpanUtils INSTANCE = new SpanUtils();

    private SpanUtils() {
    }

    public final Spannable createSpannable(CharSequence source, Object... spans) {
        SpannableString targetSpannable = SpannableString.valueOf(source);
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside each span.
            targetSpannable.setSpan(span, 0, targetSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return targetSpannable;
    }

}
