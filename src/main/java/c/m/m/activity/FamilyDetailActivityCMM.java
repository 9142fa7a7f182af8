/*
 * Shows a family's detail page through FamilyDetailWidget and passes the navigator's refreshFamily
 * calls on to that widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.navigation.BaseNavigator;

import bzq.vnui.pccnth.detail.FamilyDetailWidget;

/**
 * 家族详情: hosts FamilyDetailWidget for the family id it was started with, and redraws it when
 * the navigator brings a fresher copy of the family.
 */
public class FamilyDetailActivityCMM extends BaseActivity implements BaseNavigator.RefreshView {

    /**
     * Assigned in onCreateContent, which must run before refreshFamily can draw anything.
     */
    private FamilyDetailWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        widget = setContentWidget(new FamilyDetailWidget(this));
    }

    @Override
    public void refreshFamily(Family family, boolean fromRefresh) {
        // Passes the fresher family and fromRefresh through unchanged. The widget decides what
        // changes on screen.
        widget.renderFamily(family, fromRefresh);
    }
}
