package com.app.mvp;

import com.app.view.BaseView;

/**
 * View side of a presenter (see BasePresenter2.getIView()).
 */
public interface IView extends BaseView {
}
