/*
 * View interface for the living-camera screen; it adds nothing to BaseView.
 */
package com.module.livingcamera;

import com.app.view.BaseView;

public interface LivingCameraView extends BaseView {
}
