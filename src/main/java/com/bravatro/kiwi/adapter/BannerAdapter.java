/*
 * Binds each Banner's image_url into the holder's image view through one ImageLoader per adapter.
 */
package com.bravatro.kiwi.adapter;

import android.widget.ImageView;

import com.app.model.protocol.bean.Banner;
import com.app.presenter.ImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Shows each banner's picture, cropped to fill the banner.
 */
public class BannerAdapter extends BannerImageAdapter<Banner> {
    private final ImageLoader imageLoader = new ImageLoader();

    public BannerAdapter(List<Banner> banners) {
        super(banners);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Banner banner, int position, int size) {
        // The scale type is set on every bind because holders are reused, so a recycled view
        // always crops too.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(banner.getImage_url(), holder.imageView);
    }
}
