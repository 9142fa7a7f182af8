/*
 * Holds the join settings a family is being edited to and sends them to the family API. setFamily
 * seeds the join mode and both level limits from the family, the view's setters overwrite them,
 * and submit posts them. On success the cached family is updated in place and the view is told;
 * the server's reason text is toasted either way.
 */
package com.app.ui.familyjoincondition;

import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

/**
 * Description：修改加入家族条件
 */
public class FamilyJoinConditionPresenter extends BasePresenter2 {

    private FamilyJoinConditionView view;
    private FamilyApi controller;
    private Family family;
    /**
     * Join mode as the widget uses it: 0 lets anyone apply, 1 applies the level limits.
     */
    private int limitJoin;
    private int fortuneLevel = 0;
    private int charmLevel = 0;

    public FamilyJoinConditionPresenter(FamilyJoinConditionView view) {
        this.view = view;
        this.controller = AppServiceFacade.getFamilyApi();
    }

    /**
     * Requires setFamily first, since the family id is read from family; levels go out as decimal
     * strings, e.g. fortuneLevel 5 becomes "5".
     */
    public void submit() {
        controller.updateFamilyWithTags(String.valueOf(family.getId()), limitJoin, String.valueOf(fortuneLevel), String.valueOf(charmLevel), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleResult((Family) o);
            }

            public void handleResult(Family result) {
                // checkCallbackData comes from the base presenter; when it rejects the result
                // nothing is toasted or updated.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // limit_join comes from the value sent, while both levels are taken from the
                    // server reply, so the cached family holds what the server returned.
                    family.setLimit_join(limitJoin);
                    family.setLimit_fortune_level(result.getLimit_fortune_level());
                    family.setLimit_charm_level(result.getLimit_charm_level());
                    view.showToast(result.getError_reason());
                    view.onFamilyUpdated(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void setFamily(Family family) {
        this.family = family;
        // Seeding from the family means a submit with no edits resends the current settings.
        limitJoin = family.getLimit_join();
        fortuneLevel = family.getLimit_fortune_level();
        charmLevel = family.getLimit_charm_level();
    }

    public void setLimitJoin(int limitJoin) {
        this.limitJoin = limitJoin;
    }

    public int getLimitJoin() {
        return limitJoin;
    }

    public void setFortuneLevel(int fortuneLevel) {
        this.fortuneLevel = fortuneLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
