/*
 * Binds the ranking rows from fourth place down. Rows are read straight from the presenter, whose
 * user list no longer holds the top three after a response, so row position 0 is shown as rank 4.
 * Which level badge shows depends on the presenter's data tag, and a row click hands the user back
 * to the presenter.
 */
package com.module.voiceroom.dialog.ranking;

import android.text.TextUtils;
import android.view.View;

import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.module.voiceroom.R;
import com.umeng.commonsdk.statistics.common.MLog;

/**
 * 排行列表adapter
 */
public class RankingListAdapter extends CommonAdapter<CommonViewHolder> {

    private ImageLoader tagLoader;
    private RankingPresenter presenter;

    public RankingListAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
        tagLoader = new ImageLoader();
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The row position is read from the view tag keyed by the view's own id. Rows whose
            // user is missing or has id 0 are ignored.
            int position = (int) v.getTag(v.getId());
            User user =presenter. getUser(position);
            if (user == null || user.getId() == 0) {
                return;
            }
            presenter.notifyUserClick(user);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.item_header_rangking_adapter_normal;
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;

        viewHolder.setText(R.id.tv_nickname,user.getNickname());
        // The presenter moves ranks 1 to 3 into the podium, so position 0 shows rank 4 and
        // position 1 shows rank 5.
        viewHolder.setText(R.id.tv_rank_num,String.valueOf(position + 4));
        viewHolder.setHtmlText(R.id.tv_contribution,user.getScore_text());


        MLog.i("mlee", "presenter.getDataTag() =" + presenter.getDataTag());
        // For "fortune" only the fortune level is bound and the charm view hidden, and the reverse
        // for "charm"; any other tag leaves both views as they were.
        if ("fortune".equals(presenter.getDataTag())) {
            viewHolder.getLevelView(R.id.lv_charm).setVisibility(View.GONE);
            viewHolder.getLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());
        } else if ("charm".equals(presenter.getDataTag())) {
            viewHolder.getLevelView(R.id.lv_fortune).setVisibility(View.GONE);
            viewHolder.getLevelView(R.id.lv_charm).setLevel(user.getCharm_level_info());
        }
        // The noble icon is shown only when a URL is present and hidden otherwise, so a recycled
        // row does not keep the previous user's icon.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            viewHolder.setVisibility( R.id.iv_noble, View.VISIBLE);
            viewHolder.loadImage(R.id.iv_noble,user.getNoble_icon_url());
        } else {
            viewHolder.setVisibility( R.id.iv_noble, View.GONE);
        }
        viewHolder.setVisible(R.id.iv_auth, user.isRealAuthPerson());
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            viewHolder.loadImage(R.id.iv_avatar,user.getAvatar_url());
        } else {
            // Clearing the image keeps a recycled row from showing another user's avatar.
            viewHolder.getImageView(R.id.iv_avatar).setImageResource(0);
        }
        // The divider is hidden under the last row only.
        viewHolder.setVisible(R.id.view_line,(presenter.getUserCount() - 1 ==position )? false:true);

        SVGAImageView svgaTag = (SVGAImageView) viewHolder.getView(R.id.svga_tag);
        if (svgaTag != null) {
            // Hidden first; bindTag shows it again only when the user has a tag.
            viewHolder.setVisibility(R.id.svga_tag, View.GONE);
            bindTag(user.getTag(), svgaTag);
        }
        viewHolder.setItemClickListener( itemClickListener,position);

    }

    /**
     * SVGA tags play through the view's own loader, and other tags load as plain images through
     * tagLoader; both paths make the view visible.
     */
    private void bindTag(TagInfo tag, SVGAImageView svgaTagView) {
        if (tag == null || svgaTagView == null) {
            return;
        }
        if (tag.isSvga()) {
            svgaTagView.setVisibility(View.VISIBLE);
            svgaTagView.loadSvga(tag.getTag_url());
        } else {
            svgaTagView.setVisibility(View.VISIBLE);
            tagLoader.displayImage(tag.getTag_url(), svgaTagView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the users left after the top three were removed.
        return  presenter.getUserCount();
    }


}
