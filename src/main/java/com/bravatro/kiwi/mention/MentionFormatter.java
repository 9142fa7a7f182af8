/*
 * Gives the text a MentionSpan covers: nickname Sky gives "@Sky".
 */
package com.bravatro.kiwi.mention;

/**
 * The text a mention shows in the input: "@" and the nickname.
 */
public class MentionFormatter {
    public String format(MentionSpan span) {
        return "@" + span.getNickname();
    }
}
