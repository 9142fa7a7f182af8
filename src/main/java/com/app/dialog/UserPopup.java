/*
 * Lists selectable users above an anchor view and pages more in as the list reaches its bottom. A
 * non-null list is kept by reference, so the caller appends each new page to it and then calls
 * updateLastPaged. In a full voice room every row is shifted by one so row 0 is a synthetic id-0
 * user; onUserSelect therefore gets the adapter position, not the list index. setAnchorView must
 * be called before show, which otherwise does nothing.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup above an anchor listing the users a gift can go to. In a full voice room the first row is
 * "all on mic" (user id 0). Scrolling to the end asks for the next page until the last one is in.
 */
public class UserPopup extends PopupWindow {
    private final Context context;
    private final List<User> users;
    private final RecyclerView recyclerView;
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * lastPaged stops further load requests, while loading blocks repeated requests between
     * onLoadMore and the next updateLastPaged.
     */
    private boolean fullVoiceRoom, lastPaged, loading;
    private View anchorView;
    private OnUserSelectListener userListener;

    public interface OnUserSelectListener {
        void onUserSelect(int position, User user);

        void onLoadMore();
    }

    public UserPopup(Context context, List<User> users) {
        // Width is fixed at 160dp and the height is recomputed in show. Being focusable and
        // outside-touchable with a background drawable lets a tap outside dismiss the popup.
        super(LayoutInflater.from(context).inflate(R.layout.popup_user_list, null), DisplayHelper.dp2px(160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A null argument becomes a new empty list that only this popup holds.
        this.users = users == null ? new ArrayList<User>() : users;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        recyclerView = getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Scroll callbacks keep arriving while the list sits at the bottom. loading is set
                // before calling onLoadMore so each page is requested once.
                if (!lastPaged && !loading && !view.canScrollVertically(1) && userListener != null) {
                    loading = true;
                    userListener.onLoadMore();
                }
            }
        });
    }

    /**
     * getItemCount and userAt read this on every bind, so it must be set before the first show or
     * the rows shift under existing positions.
     */
    public void setFullVoiceRoom(boolean fullVoiceRoom) {
        this.fullVoiceRoom = fullVoiceRoom;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setUserListener(OnUserSelectListener userListener) {
        this.userListener = userListener;
    }

    /** Shows the popup above the anchor's left edge. */
    public void show(boolean lastPaged) {
        // lastPaged is stored before the anchor check, so it takes effect even when nothing is
        // shown.
        this.lastPaged = lastPaged;
        if (anchorView == null) return;
        // The content is measured unbounded to get the full list height, then capped at 240dp. A
        // list measuring 400dp is shown 240dp tall and scrolls, while one measuring 150dp is shown
        // at 150dp.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = Math.min(getContentView().getMeasuredHeight(), DisplayHelper.dp2px(240));
        setHeight(height);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Screen coordinates put the popup's bottom at the anchor's top: an anchor at y=1000 and a
        // height of 240px gives y=760.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - height);
    }

    /** A new page of users arrived (they are in the list already). */
    public void updateLastPaged(boolean lastPaged) {
        this.lastPaged = lastPaged;
        // Clearing loading re-arms the scroll trigger; if lastPaged is now true it stays off.
        loading = false;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a user. With fullVoiceRoom, position 0 is a fresh id-0 user
     * named from all_mic_users and position 3 returns users.get(2); without it, positions map
     * directly to the list.
     */
    private User userAt(int position) {
        if (!fullVoiceRoom) return users.get(position);
        if (position > 0) return users.get(position - 1);
        User all = new User();
        all.setId(0);
        all.setNickname(context.getString(R.string.all_mic_users));
        return all;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup_user, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final User user = userAt(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            ImageView avatar = holder.itemView.findViewById(R.id.iv_avatar);
            // The id-0 row hides its avatar view, though an image is still requested with the
            // sex-based default.
            avatar.setVisibility(user.getId() == 0 ? View.GONE : View.VISIBLE);
            imageLoader.displayImage(user.getAvatar_url(), avatar, BaseUtil.getDefaultAvatar(user.getSex()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because
                    // rows move after notifyDataSetChanged. Clicks that land during a layout
                    // change with NO_POSITION are ignored.
                    int p = holder.getAdapterPosition();
                    if (userListener != null && p != RecyclerView.NO_POSITION) userListener.onUserSelect(p, userAt(p));
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the all-on-mic entry in a full voice room.
            return users.size() + (fullVoiceRoom ? 1 : 0);
        }
    }
}
