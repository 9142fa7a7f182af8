/*
 * Fills a family card from one Family bean (cover image, name, member count and description) in a
 * full-width dialog. The close button only dismisses. The enter button dismisses and then routes
 * to the navigator's family detail screen by the family's id.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.dialog.ActivityDialog;
import com.app.model.protocol.bean.Family;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * A family card: cover, name, members and description; "view" opens the family's detail page.
 */
public class FamilyDialog extends ActivityDialog {

    public FamilyDialog(Context context, final Family family) {
        super(context, R.style.nav_dialog);
        setContentView(R.layout.dialog_family);
        // Width fills the screen and height follows the content, replacing the size the dialog
        // style would give the window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new ImageLoader().displayImage(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_name)).setText(family.getName());
        ((TextView) findViewById(R.id.tv_member_num)).setText(context.getString(R.string.nav_family_members, family.getUser_num()));
        ((TextView) findViewById(R.id.tv_description)).setText(family.getDescriptions());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_enter).setOnClickListener(v -> {
            // The card is dismissed before routing, so it is already closing whatever the route
            // opens.
            dismiss();
            // The numeric id goes as text, e.g. 42 becomes "42", to the navigator's
            // openFamilyDetail(String) screen method.
            AppFacade.getNavigator().getRouter().openFamilyDetail(String.valueOf(family.getId()));
        });
    }
}
