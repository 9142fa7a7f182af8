package com.dordabex.report;

import com.app.view.BaseView;

/**
 * View side of the report screen, driven by ReportPresenter.
 */
public interface ReportCallback extends BaseView {

    void onImageClick(int position);
    void onImagesChanged(boolean isEmpty);
    void onImageDeselected(int position);
    void onReportSuccess();
}
