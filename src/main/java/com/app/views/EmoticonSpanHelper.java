/*
 * Replaces emoticon tokens in text with inline images. Each public overload runs the same regex
 * over its input and looks each match up in the emoticon map. For an entry with a non-empty file
 * path, it loads the bitmap through createEmoticonSpan and puts the span over exactly the matched
 * characters. The overloads differ only in what receives the spans: the given builder, a new
 * SpannableString made from a String, or the given Spannable itself. Matches with no map entry, an
 * empty path or no loadable bitmap stay plain text.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpanHelper {

    /**
     * Matches either a square-bracketed tag of one or more word characters or CJK ideographs, such
     * as "[smile]" with its brackets, or one character from the listed emoji and symbol ranges.
     * The whole matched text, brackets included, is the key looked up in the emoticon map.
     */
    private static Pattern EMOTICON_PATTERN = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    /**
     * @param context context.
     * @param message text to add emoticon spans to.
     * @param emotions emoticons by key.
     * @param viewSize emoticon size in dp.
     * @return the message with spans, or an empty string if the message is empty.
     */
    public static Spannable addEmoticonSpans(Context context, SpannableStringBuilder message, Map<String, Emoticon> emotions, int viewSize) {
        // The matcher runs over this String copy while the spans go onto the builder; the offsets
        // line up because the copy holds the builder's own characters.
        String text = message.toString();
        int emotionViewSize = viewSize;

        // An empty message returns a new empty SpannableString, not the builder that was passed
        // in.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            Emoticon emoticon = emotions.get(key);

            if (emoticon != null) {
                String path = emoticon.getFile();
                if (!TextUtils.isEmpty(path)) {
                    int start = matcher.start();
                    // The span covers the whole match; for "[smile]" found at index 3, start is 3
                    // and end is 3 + 7 = 10.
                    int end = start + key.length();
                    EmoticonSpan customImageSpan = createEmoticonSpan(path, context, emotionViewSize);
                    if (customImageSpan != null){
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge of the
                        // token out of the image span.
                        message.setSpan(customImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return message;
    }


    public static Spannable addEmoticonSpans(Context context, String text, Map<String, Emoticon> emotions, int viewSize) {
        int emotionViewSize = viewSize;
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        // Spans go onto a fresh copy, so the caller's String is left as it is and a new Spannable
        // is returned.
        SpannableString spannable  = new SpannableString(text);

        while (matcher.find()) {
            String key = matcher.group();
            Emoticon emoticon = emotions.get(key);

            if (emoticon != null) {
                String path = emoticon.getFile();
                if (!TextUtils.isEmpty(path)) {
                    int start = matcher.start();

                    int end = start + key.length();
                    EmoticonSpan customImageSpan = createEmoticonSpan(path, context, emotionViewSize);
                    if (customImageSpan != null) {
                        spannable.setSpan(customImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannable;
    }



    /**
     * There is no empty check here: an empty Spannable simply yields no matches and comes back
     * unchanged, and otherwise spans are added in place.
     */
    public static Spannable addEmoticonSpans(Context context, Spannable spannable, Map<String, Emoticon> emotions, int viewSize) {
        int emotionViewSize = viewSize;
        Matcher matcher = EMOTICON_PATTERN.matcher(spannable);
        while (matcher.find()) {
            String key = matcher.group();
            Emoticon emoticon = emotions.get(key);
            if (emoticon != null) {
                String path = emoticon.getFile();
                if (!TextUtils.isEmpty(path)) {
                    int start = matcher.start();
                    int end = start + key.length();
                    EmoticonSpan customImageSpan = createEmoticonSpan(path, context, emotionViewSize);
                    if (customImageSpan != null) {
                            spannable.setSpan(customImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannable;
    }

    /**
     * Wraps the file's bitmap in a square drawable with sides of dp2px(emotionViewSize); for
     * example, a viewSize of 20 gives bounds from (0,0) to (dp2px(20), dp2px(20)). It returns null
     * when no bitmap comes back, and the callers then leave that match unstyled.
     */
    private static EmoticonSpan createEmoticonSpan(String path, Context context, int emotionViewSize){
        Bitmap emotionBitmap = EmoticonUtil.getBitmapByFile(context, path);
        if (emotionBitmap != null) {
            Drawable emotionDrawable = new BitmapDrawable(emotionBitmap);
            emotionDrawable.setBounds(0, 0, DisplayHelper.dp2px(emotionViewSize), DisplayHelper.dp2px(emotionViewSize));
            return new EmoticonSpan(emotionDrawable);
        } else {
            return null;
        }
    }
}
