/*
 * Works as a TextWatcher in two steps. beforeTextChanged notes a mention the coming edit cuts
 * into, and afterTextChanged removes that span and whatever text it still covers. The broken field
 * carries the span between the two callbacks. attach must run for edits to be watched; buildSpan
 * works without it.
 */
package com.bravatro.kiwi.mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Builds mention spans and keeps them whole in an attached EditText: deleting any part of a
 * mention deletes all of it.
 */
public class MentionSpanHelper implements TextWatcher {
    private MentionFormatter formatter = new MentionFormatter();
    private EditText editText;
    /**
     * Set in beforeTextChanged and cleared at the start of afterTextChanged, so each edit handles
     * at most one mention.
     */
    private MentionSpan broken;
    /**
     * True while afterTextChanged deletes text itself, so the nested watcher calls that delete
     * triggers are ignored.
     */
    private boolean editing;

    public void setFormatter(MentionFormatter formatter) {
        this.formatter = formatter;
    }

    public void attach(EditText editText) {
        // Detaches first, so one helper watches at most one EditText.
        detach();
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public void detach() {
        if (editText != null) {
            editText.removeTextChangedListener(this);
            editText = null;
        }
    }

    public Spannable buildSpan(MentionSpan span) {
        SpannableString text = new SpannableString(formatter.format(span));
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the mention out of the span.
        text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only edits that remove or replace characters (count above 0) can break a mention; pure
        // insertions pass.
        if (editing || count <= 0 || !(s instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) s;
        for (MentionSpan span : text.getSpans(start, start + count, MentionSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // getSpans can return a span that only touches the range, and this strict test skips
            // it. Example: in "@Sky hi" the span covers 0 to 4. A backspace at index 3 gives start
            // 3 and count 1, which overlaps, so "@Sk" is deleted whole later.
            if (start < spanEnd && start + count > spanStart) {
                broken = span;
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (broken == null || editing) {
            return;
        }
        MentionSpan span = broken;
        broken = null;
        // Positions are read after the edit, so they cover only what is left of the mention.
        int start = s.getSpanStart(span);
        int end = s.getSpanEnd(span);
        s.removeSpan(span);
        // A span whose text was all deleted reports -1 here, and then only the span is removed.
        if (start >= 0 && end > start) {
            editing = true;
            s.delete(start, end);
            editing = false;
        }
    }
}
