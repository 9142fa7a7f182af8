/*
 * Shows one thrown-ball notice built from ThrowBallDialogInfo. The avatar loads with the
 * default-avatar placeholder and the content is rendered as HTML. Both buttons dismiss the dialog;
 * only confirm goes on to open client_url, and only when that URL is non-empty.
 */
package com.app.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.AppServiceFacade;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.presenter.ImageLoader;

/**
 * A ball someone threw: their avatar and message. Taking it opens its link; ignoring closes the
 * dialog.
 */
public class ThrowBallDialog extends ActivityDialog {

    public ThrowBallDialog(Activity activity, final ThrowBallDialogInfo info) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_throw_ball);
        // Null content becomes empty text on the next line, so Html.fromHtml is only ever given a
        // non-null string.
        new ImageLoader(R.mipmap.icon_default_avatar).displayImage(info.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_content)).setText(info.getContent() == null ? "" : Html.fromHtml(info.getContent()));
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before openUrl runs. A null or empty client_url makes
                // confirm behave exactly like cancel.
                dismiss();
                if (!TextUtils.isEmpty(info.getClient_url())) {
                    AppServiceFacade.getFacade().openUrl(info.getClient_url());
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
