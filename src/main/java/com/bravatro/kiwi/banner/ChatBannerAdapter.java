/*
 * Inherits all binding from BannerAdapter unchanged, so chat banners are loaded and cropped the
 * same way as the other banners.
 */
package com.bravatro.kiwi.banner;

import com.app.model.protocol.bean.Banner;
import com.bravatro.kiwi.adapter.BannerAdapter;

import java.util.List;

/**
 * The chat screen's banner pictures, shown as the other banners are.
 */
public class ChatBannerAdapter extends BannerAdapter {
    public ChatBannerAdapter(List<Banner> banners) {
        super(banners);
    }
}
