/*
 * Binds the presenter's users to rows showing avatar, name, age label and an optional noble icon.
 * Avatar, relieve and other row taps go back to the presenter by position. The adapter keeps no
 * list of its own: getItemCount and every bind read the presenter, so the presenter must update
 * its list before notifyDataSetChanged runs.
 */
package com.module.family_black;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;

public class FamilyBlackAdapter extends CommonAdapter<CommonViewHolder> {

	private Context context;
	private FamilyBlackPresenter presenter;

	public FamilyBlackAdapter(Context context, FamilyBlackPresenter presenter) {
		this.context = context;
		this.presenter = presenter;
	}

	/**
	 * 点击事件监听-item内的控件
	 */
	private OnNormalClickListener clickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(View view) {
			// Expects an Integer tag keyed by the clicked view's id. onBindItem passes the row
			// position as that value for each listener it sets.
			int position = (int) view.getTag(view.getId());
			if (view.getId() == R.id.iv_avatar) {
				//头像点击
				presenter.onAvatarClick(position);
			} else if (view.getId() == R.id.tv_relieve) {
				//解除关系
				presenter.relieveUser(position);
			} else {
				//其余非头像点击
				presenter.onItemClick(position);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.item_family_black_moliao;
	}

	@Override
	protected void onBindItem(CommonViewHolder holder, int position) {
		// getUser returns null for an out-of-range position, and the row then keeps whatever it
		// showed before.
		User user = presenter.getUser(position);
		if (user == null) {
			return;
		}
		holder.displayImage(R.id.iv_avatar, user.getAvatar_url());
		holder.setText(R.id.tv_name, (CharSequence) user.getNickname());
		// tv_age is marked selected when sex equals 1, which lets the layout style the label by
		// that state.
		holder.setSelected(R.id.tv_age, user.getSex() == 1);
		holder.setLabel(R.id.tv_age, (CharSequence) user.getAge());

		// A null or empty icon URL hides the icon; otherwise the icon is loaded and made visible.
		// Setting visibility in both branches resets recycled rows.
		if (TextUtils.isEmpty(user.getNoble_icon_url())) {
			holder.setVisibility(R.id.iv_noble,View.GONE);
		} else {
			holder.displayImage(R.id.iv_noble, user.getNoble_icon_url());
			holder.setVisibility(R.id.iv_noble,View.VISIBLE);
		}

		holder.setItemClickListener(clickListener, Integer.valueOf(position));//整个item的点击
		holder.setViewClickListener(R.id.iv_avatar, clickListener, Integer.valueOf(position));
		holder.setViewClickListener(R.id.tv_relieve, clickListener, Integer.valueOf(position));
	}

	@Override
	public int getItemCount() {
		return presenter.getUsers().size();
	}

}
