/*
 * Shows a bottom sheet that lists CategoryItem rows in a RecyclerView, optionally headed by the
 * user's avatar and nickname. A row tap may dismiss the sheet, depending on the item, and then
 * reports the position and item to the registered listener. Tapping the avatar or nickname
 * dismisses the sheet and opens that user's profile route. The adapter reads the dialog's items
 * list and selectedIndex directly, so those fields drive every bind.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.OnNormalClickListener;
import com.app.menu.CategoryItem;
import com.app.base.R;
import com.app.controller.AppServiceFacade;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DividerItemDecoration;

import java.util.List;

public class SelectCategoryDialog extends ActivityDialog {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private List<CategoryItem> items;
    private OnCategoryClickListener categoryListener;
    private int dividerColor = R.color.dialog_select_category_item_split;
    /**
     * Used only as a flag: any nonzero value switches every row to a fixed dark background and a
     * light title color in onBindViewHolder.
     */
    private int selectedIndex = 0;
    private ImageLoader imageLoader = new ImageLoader(-1);
    private User user;

    public SelectCategoryDialog(@NonNull Context context, List<CategoryItem> items, int selectedI, User user) {
        super(context, R.style.bottom_dialog);
        // A null user selects the plain layout; otherwise the avatar layout is used and its header
        // is filled from the user.
        if (user == null) {
            setContentView(R.layout.dialog_select_category);
        } else {
            setContentView(R.layout.dialog_select_category_avatar);
            ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
            imageLoader.displayImage(user.getAvatar_url(),ivAvatar, R.mipmap.icon_default_avatar);
            TextView tvNickname = (TextView) findViewById(R.id.tv_nickname);
            tvNickname.setText(user.getNickname());
            // avatarClickListener is a field initializer, which runs before this constructor body,
            // so it is already set here. It reads user only when clicked, after the assignment
            // below.
            tvNickname.setOnClickListener(avatarClickListener);
            ivAvatar.setOnClickListener(avatarClickListener);
        }
        this.user=user;

        Window window = this.getWindow();

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.items = items;
        // The list is kept as given, not copied, so the adapter reads the caller's list on each
        // bind.
        selectedIndex = selectedI;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, dividerColor));
    }

    public SelectCategoryDialog(@NonNull Context context, List<CategoryItem> items) {
        this(context, items, 0, null);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        categoryListener = listener;
    }

    public interface OnCategoryClickListener {
        void onItemClick(int position, CategoryItem item);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<SelectCategoryDialog.CategoryAdapter.CategoryViewHolder> {

        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // Row state is set on every bind. An item whose title equals the localized cancel
            // string is styled as the cancel row, using the item's own color unless that is -1,
            // and other_color in that case. Other rows change color only when the item gives one.
            final CategoryItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // This is applied before the per-item color below, so an item's own text color wins
            // over the selected-style title color.
            if (selectedIndex != 0) {
                holder.containerView.setBackgroundColor(Color.parseColor("#20222C"));
                holder.titleView.setTextColor(Color.parseColor("#ffc8cdde"));
            }
            if (item.getTitle().equals(context.getString(R.string.cancel))) {
                if (item.getTextColor() != -1) {
                    holder.titleView.setTextColor(item.getTextColor());
                } else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.other_color));
                }
            } else {
                if (item.getTextColor() != -1) {
                    holder.titleView.setTextColor(item.getTextColor());
                }
            }
            // The icon is shown only for items whose icon resource is not -1.
            if (item.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and the item is read again from items
                    // on click. Dismissing comes first, so the listener runs with the sheet
                    // already closing.
                    if (items.get(position).isDismissOnClick()) {
                        dismiss();
                    }
                    if (categoryListener != null) {
                        categoryListener.onItemClick(position, items.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the four row views looked up from item_select_category.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView tipView;
            private ImageView iconView;
            private View containerView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_name);
                tipView = itemView.findViewById(R.id.tv_tip);
                iconView = itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }
    }


    /**
     * 点击用户头像
     */
    OnNormalClickListener avatarClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Dismisses first, then opens the profile route built from the user's id. This
            // listener is attached only when a user was given, so user is non-null here.
            dismiss();
            AppServiceFacade.getInstance().getRouteManager().openRoute("app://users/profile?user_id=" + user.getId());
        }
    };
}
