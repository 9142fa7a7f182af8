/*
 * View contract for the result screen: draws a certification result and toggles upload progress.
 */
package com.module.livingresult;

import com.app.view.BaseView;
import com.app.model.protocol.bean.RealPersonAuth;

public interface ResultView extends BaseView {

    public void showResult(final RealPersonAuth realPersonAuth);

    public void showProgress2(boolean show);
}
