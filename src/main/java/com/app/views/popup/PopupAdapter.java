/*
 * Binds each PopupItem's title into a row of a configurable item layout and reports row clicks,
 * with their position, through ItemClickCallback. A single click listener serves every row and
 * reads the position back from the clicked view's tag.
 */
package com.app.views.popup;

import android.view.View;

import com.app.base.R;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends CommonAdapter<CommonViewHolder> {

    /**
     * The constructor stores the caller's list itself, so changes the caller makes to it show on
     * the next bind.
     */
    private List<PopupItem> items = new ArrayList<>();
    private PopupAdapter.ItemClickCallback callback;

    private int layoutRes = R.layout.item_easy_popu;

    // 点击位置存放在以视图 id 为键的 tag 中
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must have been set under this view's id; unboxing a missing tag fails.
            callback.onItemClick(v, (Integer) v.getTag(v.getId()));
        }
    };

    public interface ItemClickCallback {

        void onItemClick(View view, int position);

    }

    public PopupAdapter(List<PopupItem> items, ItemClickCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    //-----------------GET/SET--------------------------------------------------------------------------

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    protected int getItemLayout() {
        return getLayoutRes();
    }

    //-----------------function-------------------------------------------------------------

    @Override
    protected void bindViewHolder(CommonViewHolder holder, int position) {
        PopupItem item;
        try {
            // A position outside the list leaves the row without new data.
            item = items.get(position);
        } catch (Exception e) {
            return;
        }
        // The v_line view is hidden for the row that isLast reports and shown on every other row.
        holder.setVisible(R.id.v_line, !isLast(position));

        holder.setText(R.id.tv_text, item.getTitle());

        // Stores the position for itemClickListener to read when the row is clicked.
        holder.setOnClickListener(itemClickListener, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
