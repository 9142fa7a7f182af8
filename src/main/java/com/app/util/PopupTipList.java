/*
 * Builds the menu bar in code from the listener's entries each time it is shown, keeps the single
 * PopupWindow in a field and replaces or dismisses it through hidePopupListWindow. The listener
 * first gets a veto, then supplies titles and keys, and finally receives the chosen entry's
 * position and key.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.TipMenu;

import java.util.List;

/**
 * Long-press menu: a dark bar of the listener's menu entries shown centred above a screen point.
 * Picking an entry closes the bar and reports the entry's key.
 */
public class PopupTipList {
    private final Context context;
    /**
     * Null whenever no menu is showing; at most one window exists per instance.
     */
    private PopupWindow popupWindow;

    public interface PopupListListener {
        /** Whether the menu may show for this press. */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position, String key);

        List<? extends TipMenu> getTipMenuList();
    }

    public PopupTipList(Context context) {
        this.context = context;
    }

    public void showPopupListWindow(final View anchorView, float x, float y, final PopupListListener listener) {
        List<? extends TipMenu> menus = listener.getTipMenuList();
        if (menus == null || menus.isEmpty() || !listener.showPopupList(anchorView, anchorView, 0)) return;
        // Dismisses any earlier bar first so two menus never stack.
        hidePopupListWindow();
        LinearLayout bar = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        bar.setBackground(background);
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final TipMenu menu = menus.get(i);
            TextView item = new TextView(context);
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(14);
            item.setPadding(DisplayHelper.dp2px(14), DisplayHelper.dp2px(8), DisplayHelper.dp2px(14), DisplayHelper.dp2px(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupListWindow();
                    // The window is closed before the listener runs, so a listener that opens
                    // another menu from here keeps it open.
                    listener.onPopupListClick(anchorView, 0, position, menu.getKey());
                }
            });
            bar.addView(item);
        }
        // Measured with no size limit so the window takes the entries' natural width and height.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(bar, bar.getMeasuredWidth(), bar.getMeasuredHeight(), true);
        popupWindow.setOutsideTouchable(true);
        // A focusable window with a background drawable lets outside touches and Back dismiss it.
        popupWindow.setBackgroundDrawable(new GradientDrawable());
        // Example: x 100, y 500, a 300x120 bar and 4dp as 12px give left max(0, -50) = 0 and top
        // 500 - 120 - 12 = 368; only left and top are clamped.
        int left = Math.max(0, Math.round(x) - bar.getMeasuredWidth() / 2);
        int top = Math.max(0, Math.round(y) - bar.getMeasuredHeight() - DisplayHelper.dp2px(4));
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, left, top);
    }

    public void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
