/*
 * Adds nothing to TipPopupDialog: the server's popup shows with the same title, content and link
 * buttons, under its own type.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * Tells the user the family join limit is reached, with the server's actions (e.g. leave a family).
 */
public class FamilyLimitDialog extends TipPopupDialog {

    public FamilyLimitDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
