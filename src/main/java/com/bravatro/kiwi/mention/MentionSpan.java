/*
 * A foreground colour span that also carries the mentioned user's id and nickname, so code reading
 * the text back can tell who each coloured mention stands for.
 */
package com.bravatro.kiwi.mention;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours one "@nickname" in the input and remembers whose mention it is.
 */
public class MentionSpan extends ForegroundColorSpan {
    private final String userId;
    private final String nickname;

    public MentionSpan(String userId, String nickname, String color) {
        // A null or empty colour falls back to the default; an unparsable one makes
        // Color.parseColor throw IllegalArgumentException.
        super(TextUtils.isEmpty(color) ? Color.parseColor("#1AD7FF") : Color.parseColor(color));
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
