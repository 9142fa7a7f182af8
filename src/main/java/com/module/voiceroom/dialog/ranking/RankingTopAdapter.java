/*
 * Binds the three podium slots above the ranking list from the presenter's topThree, which is
 * ordered second, first, third from left to right. The middle slot uses its own layout through the
 * view type, and each slot gets its own avatar frame. Binding otherwise mirrors the list rows:
 * nickname, score, the level badge chosen by the presenter's data tag, noble and auth icons,
 * avatar and tag. Clicks on a real user are sent back through the presenter.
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
 * 头部排行adapter
 */
public class RankingTopAdapter extends CommonAdapter<CommonViewHolder> {

    /**
     * View type 0 is the centre first-place slot, and 1 is used for the two side slots.
     */
    private final int viewTypeTop = 0;
    private final int viewTypeRest = 1;
    private ImageLoader tagLoader;
    private RankingPresenter presenter;

    public RankingTopAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
        tagLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        // Not used for choosing layouts here; the layout comes from getLayoutId(int viewType)
        // below.
        return 0;
    }

    private OnNormalClickListener tagClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the slot index stored in the view tag keyed by the view's id. Users with id 0
            // are skipped.
            int position = (int) v.getTag(v.getId());
            User user = presenter.getTopThree().get(position);
            if (user == null || user.getId() == 0) {
                return;
            }
            presenter.notifyUserClick(user);
        }
    };


    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == viewTypeTop) {
            return R.layout.item_header_rangking_adapter;
        } else {
            return R.layout.item_header_rangking_adapter_second;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only slot 1, the middle one, holds first place.
        if (1 == position) {
            return viewTypeTop;

        } else {
            return viewTypeRest;
        }
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, int position) {
        User user = presenter.getTopThree().get(position);
        if (user == null) return;
        // Slot 0 is second place, slot 1 first and slot 2 third, each with its own avatar frame.
        if (position == 0) {
           viewHolder.setImageResource( R.id.iv_avatar_bg,
                   R.mipmap.icon_voice_ranking_header_second);
        } else if (position == 1) {
            viewHolder.setImageResource( R.id.iv_avatar_bg,
                    R.mipmap.icon_voice_ranking_header_first);
        } else if (position == 2) {
            viewHolder.setImageResource( R.id.iv_avatar_bg,
                    R.mipmap.icon_voice_ranking_header_third);
        }
        viewHolder.setText(R.id.tv_nickname,user.getNickname());
        // With that order the badge shows each slot's rank: 2, 1, 3 from left to right.
        viewHolder.setText(R.id.tv_rank_num,String.valueOf(position == 1 ? 1 : position == 0 ? 2 : 3));
        viewHolder.setHtmlText(R.id.tv_contribution,user.getScore_text());


        MLog.i("mlee", "presenter.getDataTag() =" + presenter.getDataTag());
        // Unlike the list rows, the chosen level view is also set visible, so a recycled slot
        // shows it again after an earlier tag hid it.
        if ("fortune".equals(presenter.getDataTag())) {
            viewHolder.getLevelView(R.id.lv_charm).setVisibility(View.GONE);
            viewHolder.getLevelView(R.id.lv_fortune).setVisibility(View.VISIBLE);
            viewHolder.getLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());
        } else if ("charm".equals(presenter.getDataTag())) {
            viewHolder.getLevelView(R.id.lv_fortune).setVisibility(View.GONE);
            viewHolder.getLevelView(R.id.lv_charm).setVisibility(View.VISIBLE);
            viewHolder.getLevelView(R.id.lv_charm).setLevel(user.getCharm_level_info());
        }
        // The noble icon and avatar are reset when absent, so a slot that turns into a placeholder
        // drops the previous user's images.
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
            viewHolder.getImageView(R.id.iv_avatar).setImageResource(0);
        }

        SVGAImageView svgaTag = (SVGAImageView) viewHolder.getView(R.id.svga_tag);
        if (svgaTag != null) {
            // Hidden first; bindTag shows it again only when the user has a tag.
            viewHolder.setVisibility(R.id.svga_tag, View.GONE);
            bindTag(user.getTag(), svgaTag);
        }
        viewHolder.setItemClickListener( tagClickListener,position);

    }

    /**
     * SVGA tags play through the view's own loader, and other tags load as plain images through
     * tagLoader.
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
        // Zero before any successful response, otherwise three slots.
        return  presenter.getTopThree().size();
    }


}
