/*
 * Shows the avatar strip of a room's rank list. There are always at least three slots, and the
 * first three carry gold, silver and bronze medal icons. With one ranked user there are still
 * three items, and slots 1 and 2 show the medal but no avatar. With five users, slots 3 and 4 have
 * no medal. Tapping any slot calls the listener's onSeatClick, whatever the position.
 */
package com.module.voiceroom.adapter;

import android.view.View;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.voiceroom.R;
import com.module.voiceroom.newviews.VoiceRoomTopView;

public class VoiceRoomTopAdapter extends CommonAdapter<CommonViewHolder> {
    /**
     * Set from outside; the new value takes effect on the next bind.
     */
    protected RoomRank rank;
    protected VoiceRoomTopView.TopViewListener listener;

    public void setRank(RoomRank rank) {
        this.rank = rank;
    }

    public void setListener(VoiceRoomTopView.TopViewListener listener) {
        this.listener = listener;
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
            if (listener != null) {
                listener.onSeatClick();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.item_voiceroom_top_online_kiwi;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position) {
        User user = null;
        // Positions past the end of the user list, or a missing rank, leave user null so the slot
        // renders empty.
        if (rank != null && rank.getUsers() != null && position < rank.getUsers().size()) {
            user = rank.getUsers().get(position);
        }
        holder.setVisibility(R.id.iv_topthree_level, View.VISIBLE);
        if (position == 0) {
            holder.setImageResource(R.id.iv_topthree_level, R.mipmap.icon_voiceroom_top_gold);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_topthree_level, R.mipmap.icon_voiceroom_top_silver);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_topthree_level, R.mipmap.icon_voiceroom_top_bronze);
        } else {
            holder.setVisibility(R.id.iv_topthree_level, View.GONE);
        }
        if (user != null) {
            holder.loadImage(R.id.iv_online_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        } else {
            // Resource id 0 clears the image, so a recycled slot does not keep a previous avatar.
            holder.setImageResource(R.id.iv_online_avatar, 0);
        }
        holder.setNormalClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        if(rank != null && rank.getUsers() != null){
            // Never fewer than three, so the three medal slots always appear.
            return Math.max(rank.getUsers().size(), 3);
        }else{
            return 3;
        }
    }
}
