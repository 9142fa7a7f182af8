/*
 * Fills member rows from the presenter's current family and shows no more than four members.
 * bindItem registers one shared click listener per row with its position. On a tap, the listener
 * reads that position back and opens the member's detail page.
 */
package app.family.list;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

public class FamilyMemberAdapter extends CommonAdapter<CommonViewHolder> {
    private FamilyListPresenter presenter;
    private ImageLoader imageLoader;
    private OnNormalClickListener avatarClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // bindItem stores the row position as the tag keyed by the view's id. If the position
            // is no longer a valid member, getMember returns null and the tap does nothing.
            int position = (int) v.getTag(v.getId());
            User user = presenter.getMember(position);
            if (user == null) {
                return;
            }
            presenter.getRouteManager().openUserDetail(user.getId());
        }
    };


    public FamilyMemberAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_member_ztxi;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position) {
        // A null user leaves the row as it is, without binding an avatar, name or role.
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar_woman);
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_role, user.getRole_text());
        AnsenTextView tv = (AnsenTextView) holder.getView(R.id.tv_role);
        tv.nW0(user.isPatriarch(), true);
        // The role label appears only for managers, so for other members the role text set above
        // is hidden.
        holder.setVisible(R.id.tv_role, user.isManager());
        holder.setClickListener(avatarClickListener, position);
    }

    @Override
    public int getItemCount() {
        // Row count is capped at four. For example, 10 members give 4 rows, 2 members give 2, and
        // no family gives 0.
        return presenter.getMembers() != null ? Math.min(presenter.getMembers().size(), 4) : 0;
    }
}
