/*
 * Receives ads to show as a dialog, a list of banners, or a floating item.
 */
package com.app.view;

import com.app.model.protocol.bean.Fish;

import java.util.List;

public interface AdView extends BaseView {

    void onAdDialog(Fish dialog);

    void onAdBanner(List<Fish> banners);

    void onAdFloat(Fish floats);

}
