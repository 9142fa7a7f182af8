/*
 * Builds a bottom sheet for one user from two CategoryItem lists. Icon items share one row in
 * equal widths, and text items stack at full width below. Every entry, plus the find-data link on
 * the card, goes through select. select dismisses the sheet and then calls the listener with the
 * item's index in its own list, the item and the user. Cancel only dismisses.
 */
package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.menu.CategoryItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * The bottom sheet of actions on one member: the user's card (tap "find data" for the profile), a
 * row of icon actions and a list of text actions. A tap closes the sheet and tells the listener.
 */
public class UserMenuDialog extends Dialog {
    /**
     * May be null: the card then keeps the layout's own name and avatar, and the listener receives
     * null.
     */
    private final User user;
    private OnUserMenuClickListener listener;

    public UserMenuDialog(Context context, List<CategoryItem> iconItems, List<CategoryItem> textItems, User user) {
        super(context, R.style.bottom_dialog);
        this.user = user;
        setContentView(R.layout.dialog_user_menu_kiwi);
        Window window = getWindow();
        // getWindow may return null for a dialog, so size and bottom gravity are set only when it
        // exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        if (user != null) {
            ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
            new ImageLoader().displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        }
        // Find data is an item made here, not taken from either list. It is reported with position
        // -1, so it never matches a list index.
        final CategoryItem findData = new CategoryItem(context.getString(R.string.find_data));
        findViewById(R.id.tv_find_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(-1, findData);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout iconRow = findViewById(R.id.ll_common);
        LinearLayout textList = findViewById(R.id.ll_role);
        // 12dp, used as top and bottom padding for each text entry.
        int pad = DisplayHelper.dp2px(12);
        // The null check in the condition lets a null list mean no entries.
        for (int i = 0; iconItems != null && i < iconItems.size(); i++) {
            CategoryItem item = iconItems.get(i);
            // Both lists count from 0, so position alone does not tell which list a tap came from;
            // the item does.
            TextView view = itemView(item, i);
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            view.setCompoundDrawablePadding(DisplayHelper.dp2px(6));
            // Width 0 with weight 1 splits the row evenly, e.g. three icons take a third each.
            iconRow.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; textItems != null && i < textItems.size(); i++) {
            CategoryItem item = textItems.get(i);
            TextView view = itemView(item, i);
            // Example: title "Mute" with subtext "3 days" shows as Mute（3 days）, with full-width
            // brackets; without subtext only the title shows.
            if (!TextUtils.isEmpty(item.getSubText())) {
                view.setText(item.getTitle() + "（" + item.getSubText() + "）");
            }
            view.setPadding(0, pad, 0, pad);
            textList.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only the text list is hidden when it has no entries; the icon row stays even when empty.
        textList.setVisibility(textItems == null || textItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Every entry gets the same centred dark grey 14sp text and reports its own position and item
     * when tapped.
     */
    private TextView itemView(final CategoryItem item, final int position) {
        TextView view = new TextView(getContext());
        view.setText(item.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, item);
            }
        });
        return view;
    }

    /**
     * The sheet closes before the listener runs; with no listener a tap just closes it.
     */
    private void select(int position, CategoryItem item) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(position, item, user);
        }
    }

    public void setListener(OnUserMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserMenuClickListener {
        void onItemClick(int position, CategoryItem item, User user);
    }

    /**
     * Adds no methods, so anything implementing it is an OnUserMenuClickListener and can be passed
     * to setListener.
     */
    public interface OnItemClickListener extends OnUserMenuClickListener {
    }
}
