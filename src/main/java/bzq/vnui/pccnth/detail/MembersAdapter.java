/*
 * Shows each family member from the presenter as an avatar cell with nickname and role label. Rows
 * read members by position straight from the presenter, and the item count also comes from it. One
 * click listener serves every row; it gets the position back from the view's tag and asks the
 * presenter's router to open that user's profile.
 */
package bzq.vnui.pccnth.detail;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

/**
 * The strip of member avatars on the family detail; a tap opens the member's profile.
 */
public class MembersAdapter extends CommonAdapter<CommonViewHolder> {
    private final FamilyDetailPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Holds no row state, so the row it acts on must come from the position that bindItem stores
     * with setClickListener.
     */
    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is read from the tag keyed by the clicked view's own id. A null member
            // opens nothing.
            User user = presenter.getMember((int) v.getTag(v.getId()));
            if (user != null) {
                presenter.getRouter().openUserDetail(user.getId());
            }
        }
    };

    public MembersAdapter(FamilyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_member_ztxi;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position) {
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar_woman);
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_role, user.getRole_text());
        // The role text is set for every member, but the label shows only when isManager() is
        // true.
        holder.setVisible(R.id.tv_role, user.isManager());
        // Passes the current position so the shared listener can look the member up again at tap
        // time.
        holder.setClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }
}
