package com.dordabex.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

public class ReportImageAdapter extends CommonAdapter<CommonViewHolder> {

    private ReportPresenter presenter;

    private ImageLoader imageLoader;

    public ReportImageAdapter(Context context, ReportPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_report_cmm;
    }

    @Override
    protected void onBindItem(final CommonViewHolder holder, final int position) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // The cell is a quarter of the screen width minus 29dp; for example, 1080 px with 87 px of
        // margin gives 993 / 4 = 248 px.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29)) / 4;
        lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29)) / 4;
        itemView.setLayoutParams(lp);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        // The position after the last image is the add tile, with no image and no delete button.
        if (position == presenter.getSelectedImages().size()) {
            imageView.setVisibility(View.GONE);
            holder.setViewVisibility(R.id.iv_delete, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_delete, View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            LocalMedia media = presenter.getSelectedImage(position);
            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.load(media.getPath(),imageView);
            }
        }

        holder.setClickListener(clickListener, position);
        holder.setClickListener(R.id.iv_delete, clickListener, position);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Relies on the position stored on the view as a tag keyed by its own id.
            int position = (int) v.getTag(v.getId());
            if (v.getId() == R.id.iv_delete) {//删除图片
                presenter.removeImage(position);
            } else {//查看图片
                presenter.onImageRemoved(position);
            }
        }
    };

    @Override
    public int getItemCount() {
        // The add tile appears only below the limit; for example, 2 of 4 gives 3 items and 4 of 4
        // gives 4 items.
        if (presenter.getSelectedImages().size() >= presenter.getImageLimit())
            return presenter.getImageLimit();
        else
            return presenter.getSelectedImages().size() + 1;

    }
}
