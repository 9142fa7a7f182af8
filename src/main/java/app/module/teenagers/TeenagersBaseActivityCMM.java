/*
 * Base activity for teen-mode screens that turns off ads before creation and sets a fixed class
 * name before the base after-create step runs. startPasswordCheck asks the app controller to check
 * teenager mode.
 */
package app.module.teenagers;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class TeenagersBaseActivityCMM extends BaseActivity {


    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);

    }


    public void startPasswordCheck() {
        BasePresenter2 presenter2 = new BasePresenter2() {
            @Override
            public BaseView getView() {
                return null;
            }
        };
        // A presenter with no view is built only to reach the app controller.
        presenter2.getAppController().checkTeenagerMode();

    }
}
