package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.dialog.ActivityDialog;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

/**
 * Asks the user to top up diamonds; confirming opens the recharge's page, else the app's recharge page.
 */
public class RechargeDialog extends ActivityDialog {

    /**
     * Set by setRecharge and read only when confirm is tapped, so it has to be set before then.
     */
    private Recharge recharge;

    public RechargeDialog(Context context) {
        super(context, R.style.nav_dialog);
        // Shares dialog_nav_message with RestoreAccountDialog; only title, content and confirm
        // texts are set here, so cancel keeps the layout's own text.
        setContentView(R.layout.dialog_nav_message);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.nav_recharge_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.nav_recharge_content);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.nav_recharge_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the app's recharge
            // page.
            if (TextUtils.isEmpty(recharge.getRecharge_url())) {
                AppFacade.getNavigator().getRouter().openRechargePage();
            } else {
                AppFacade.getNavigator().getRouter().openUrl(recharge.getRecharge_url());
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
