/*
 * Builds a key-to-emoticon table once from the asset folder listing, and decodes emoticon pictures
 * on demand into a bitmap cache that is never cleared. Both methods are synchronized on the class,
 * so the lazy table and the cache are filled by one caller at a time.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.app.model.protocol.bean.Emoticon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The bundled emoticons: every picture in the assets folder "emoticons" is the emoticon whose key is
 * its file name in brackets ("smile.png" is "[smile]").
 */
public class EmoticonUtil {
    private static final String FOLDER = "emoticons";
    /**
     * Null until the first getEmoticonMap call; after that the same map is returned every time.
     */
    private static Map<String, Emoticon> emoticonMap;
    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            emoticonMap = new HashMap<>();
            try {
                String[] files = context.getAssets().list(FOLDER);
                // The key drops only the last extension: "a.b.png" becomes "[a.b]", and a name
                // whose only dot is at the start, such as ".x", keeps it as "[.x]".
                for (String file : files == null ? new String[0] : files) {
                    int dot = file.lastIndexOf('.');
                    Emoticon emoticon = new Emoticon();
                    emoticon.setFile(FOLDER + "/" + file);
                    emoticonMap.put("[" + (dot > 0 ? file.substring(0, dot) : file) + "]", emoticon);
                }
            } catch (Exception e) {
                MLog.e("emoticon", "list assets: " + e.getMessage());
            }
        }
        return emoticonMap;
    }

    /** Bitmap of an emoticon file: an absolute path is read from disk, anything else from assets. */
    public static synchronized Bitmap getBitmapByFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap != null) return bitmap;
        if (path.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                MLog.e("emoticon", "open " + path + ": " + e.getMessage());
            }
        }
        // Failed decodes are not cached, so the next call for that path tries again.
        if (bitmap != null) bitmaps.put(path, bitmap);
        return bitmap;
    }
}
