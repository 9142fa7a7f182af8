/*
 * Minimal presenter that only returns its LivingCameraView from getView. The data cache, current
 * user and auth controller the widget uses come from BasePresenter2.
 */
package com.module.livingcamera;

import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class LivingCameraPresenter extends BasePresenter2 {

    private LivingCameraView view;

    public LivingCameraPresenter(LivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
