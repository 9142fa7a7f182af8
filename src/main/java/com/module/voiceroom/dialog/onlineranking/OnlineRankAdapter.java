/*
 * Binds each online user held by OnlineRankPresenter to one list row: nickname, fortune level,
 * noble icon, avatar, real-name badge, tag image and age. The adapter keeps no list of its own.
 * Row count and row data are read from the presenter on every bind, so the presenter's list must
 * change before notifyDataSetChanged is called. A row tap reads its position back from the view
 * tag and passes the matching user to presenter.onUserSelected.
 */
package com.module.voiceroom.dialog.onlineranking;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.module.voiceroom.R;

public class OnlineRankAdapter extends CommonAdapter<CommonViewHolder> {

    /**
     * Loads the tag images that are not SVGA in loadTag; all rows share this one instance.
     */
    private ImageLoader svgaLoader;

    private OnlineRankPresenter presenter;

    public OnlineRankAdapter(OnlineRankPresenter presenter) {
        this.presenter = presenter;
        svgaLoader = new ImageLoader();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_header_rangking_adapter_online;
    }

    @Override
    protected void onBindItem(CommonViewHolder holder, int position) {
        // getUser returns null for an index outside the presenter's list, so a row bound while the
        // list is changing is left untouched instead of crashing.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());
        holder.getLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());
        // 贵族图标
        if(!TextUtils.isEmpty(user.getNoble_icon_url())){
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble,user.getNoble_icon_url());
        }else {
            // The icon is hidden when the URL is empty, so a recycled row does not keep the
            // previous user's noble icon.
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }
        // 加载头像
        if(!TextUtils.isEmpty(user.getAvatar_url())) {
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        }
        // 实名认证标识
        if (user.isRealAuthPerson()) {
            holder.setVisibility(R.id.iv_auth,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.iv_auth,View.GONE);

        }
        // The tag view is hidden first, and loadTag shows it again only when the user has a tag.
        // Rows without a tag therefore never show a recycled one.
        if ((SVGAImageView) holder.getView(R.id.svga_tag) != null) {
            holder.setVisibility(R.id.svga_tag, View.GONE);
            loadTag(user.getTag(), (SVGAImageView) holder.getView(R.id.svga_tag));
        }
        // The divider is hidden only on the last row: with 5 users, position 4 equals 5-1, so
        // view_line is not visible.
        holder.setVisible(R.id.view_line,presenter.getUserCount()-1!=position);
        holder.setText(R.id.tv_age, (CharSequence) user.getAge());
        // The age view is selected only when getSex() is 1, so the layout can style it by its
        // selected state.
        holder.setSelected(R.id.tv_age, user.getSex() == 1);
        holder.setOnClickListener(itemClickListener, position);
    }

    /**
     * Both branches make the view visible. SVGA tags play through playUrl, and any other tag loads
     * as a plain image through svgaLoader.
     */
    private void loadTag(TagInfo tagInfo, SVGAImageView tagImage) {
        if (tagInfo == null || tagImage == null) {
            return;
        }
        if (tagInfo.isSvga()) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.playUrl(tagInfo.getTag_url());
        } else {
            tagImage.setVisibility(View.VISIBLE);
            svgaLoader.displayImage(tagInfo.getTag_url(),tagImage);
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter sets a vertical LinearLayoutManager itself when attached, so the host layout
        // does not need to set one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position comes from the tag that onBindItem stored. It goes back through getUser
            // because the list may have changed since the row was bound.
            int position = (int) v.getTag(v.getId());
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            presenter.onUserSelected(user);
        }
    };
}
