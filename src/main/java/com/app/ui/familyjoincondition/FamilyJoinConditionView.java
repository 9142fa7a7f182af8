/*
 * Callback the presenter makes after a successful join-condition update, passing the server's
 * result.
 */
package com.app.ui.familyjoincondition;

import com.app.model.protocol.bean.Family;
import com.app.view.BaseView;

/**
 * Description：修改加入家族条件
 */
public interface FamilyJoinConditionView extends BaseView {
    void onFamilyUpdated(Family family);

}
