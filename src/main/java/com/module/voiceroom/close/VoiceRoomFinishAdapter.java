/*
 * Binds the room's contribution ranking into a horizontal list of equal-width cells, reading both
 * the item count and each user from the presenter instead of keeping its own copy. Tapping a cell
 * looks the user up again by position and opens that user's detail page through the presenter's
 * router.
 */
package com.module.voiceroom.close;

import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.module.voiceroom.R;

public class VoiceRoomFinishAdapter extends CommonAdapter<CommonViewHolder> {

    private VoiceRoomFinishPresenter presenter;

    public VoiceRoomFinishAdapter(VoiceRoomFinishPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_voice_room_finish;
    }

    @Override
    protected void onBindItem(CommonViewHolder holder, int index) {
        User user = presenter.getRankUser(index);
        // Width is set before the null check, so positions without a user keep the same cell size;
        // for a 1080px window at density 3, 35dp is 105px, giving (1080 - 105) / 3 = 325px per
        // cell.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // three items share the screen width
        layoutParams.width = (DisplayHelper.getWindowRealWidth(context) - DisplayHelper.dp2px(35)) / 3;
        holder.itemView.setLayoutParams(layoutParams);
        if (null == user) return;
        holder.setImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_score, "贡献：" + user.getScore_text());
        holder.setText(R.id.tv_name, user.getNickname());
        // The click listener reads the position back with getTag keyed by the view's own id, so it
        // depends on this call storing the index that way.
        holder.setClickListener(itemClickListener, index);
    }

    @Override
    public int getItemCount() {
        return presenter.getRankCount();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag(v.getId());
            User user = presenter.getRankUser(tag);
            // A null user, when no detail is cached or the index is past the list, ends the click
            // without navigation.
            if (null == user) return;
            presenter.getRouter().openUserDetail(user.getId());
        }
    };
}
