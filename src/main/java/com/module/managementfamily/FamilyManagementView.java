/*
 * Callbacks the presenter uses to report leaving the family and closing the screen.
 */
package com.module.managementfamily;

import com.app.view.BaseView;

public interface FamilyManagementView extends BaseView {

    void onFamilyLeft();

    void closeView();

}
