/*
 * Shows a recharge link in a WebView docked at the bottom of the screen. setRecharge loads the
 * page and has to be called after construction. Whatever closes the dialog, the dismiss listener
 * hands the recharge set last to the result callback.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.callback.ResultCallback;
import com.app.dialog.ActivityDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

/**
 * The recharge web page in a bottom sheet. Closing it reports the recharge as the result.
 */
public class WebRechargeDialog extends ActivityDialog {

    private ResultCallback resultCallback;
    /**
     * Kept for the dismiss listener; null when setRecharge never ran.
     */
    private Recharge recharge;

    public WebRechargeDialog(Context context) {
        super(context, R.style.nav_dialog);
        setContentView(R.layout.dialog_web_recharge);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Runs on every dismiss, whether from the close button, back or an outside tap, so a set
        // callback always gets the recharge.
        setOnDismissListener(d -> {
            if (resultCallback != null) {
                resultCallback.onResult(recharge);
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        String url = recharge.getRecharge_url();
        if (url != null && url.startsWith("url://")) {
            url = RuntimeData.getInstance().getURL(url.substring("url:/".length()));
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loads whatever url ends up as, including a null one.
        webView.loadUrl(url);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
