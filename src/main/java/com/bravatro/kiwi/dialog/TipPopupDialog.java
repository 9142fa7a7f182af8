/*
 * Builds a popup from a server TipPopup: title and content, then one inflated TextView per button
 * in ll_buttons, in list order. Each button keeps its client_url. A tap dismisses and opens the
 * link through the navigator, unless a result callback intercepts it. It then hands the link to
 * the callback.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.callback.ResultCallback;
import com.app.controller.AppFacade;
import com.app.dialog.ActivityDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

/**
 * A popup the server sends: title, content and one button per action. A button opens its link
 * unless the result callback intercepts it, and then reports the link as the popup's result.
 */
public class TipPopupDialog extends ActivityDialog {

    /**
     * Optional, and read at tap time, so it may be set any time before a tap.
     */
    private ResultCallback resultCallback;

    public TipPopupDialog(Context context, TipPopup tipPopup) {
        super(context, R.style.nav_dialog);
        setContentView(R.layout.dialog_tip_popup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.tv_title)).setText(tipPopup.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(tipPopup.getContent());
        LinearLayout buttons = findViewById(R.id.ll_buttons);
        // With no button list the popup shows only title and content, and the button row stays
        // empty.
        if (tipPopup.getButtons() == null) {
            return;
        }
        for (final Button button : tipPopup.getButtons()) {
            // Inflated with the row as parent for its layout params but not attached, so addView
            // attaches it exactly once.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tip_popup_button, buttons, false);
            view.setText(button.getContent());
            // Each listener captures its own button, so a tap reports that button's link.
            view.setOnClickListener(v -> onButton(button.getClient_url()));
            buttons.addView(view);
        }
    }

    private void onButton(String url) {
        // Dismissed first, so the popup is gone before the link opens or the callback runs.
        dismiss();
        // Example: with no callback the link is only opened. If the callback intercepts, the link
        // is not opened and onResult(url) follows. If the callback does not intercept, the link is
        // opened and onResult(url) still follows.
        if (resultCallback == null || !resultCallback.shouldIntercept(url)) {
            AppFacade.getNavigator().getRouter().openUrl(url);
        }
        if (resultCallback != null) {
            resultCallback.onResult(url);
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
