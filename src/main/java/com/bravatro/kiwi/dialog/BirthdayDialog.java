/*
 * Shows dialog_birthday across the full width at content height in the nav_dialog style. It closes
 * on a touch outside the card or a tap on ll_birthday.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.app.dialog.ActivityDialog;
import com.bravatro.kiwi.R;

/**
 * The birthday greeting card of the home page's cake; a tap anywhere closes it.
 */
public class BirthdayDialog extends ActivityDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.nav_dialog);
        setContentView(R.layout.dialog_birthday);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.ll_birthday).setOnClickListener(v -> dismiss());
    }
}
