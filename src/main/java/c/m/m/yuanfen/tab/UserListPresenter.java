/*
 * A presenter that loads the user list for a UserListView. loadUserList shows a progress indicator
 * and starts the request through the user controller. listCallback then hands the result to the
 * view and signals that the request has finished.
 */
package c.m.m.yuanfen.tab;

import c.m.m.auth.yuanfen.R;

import com.app.controller.AppServiceFacade;
import com.app.controller.ServerApi;
import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.List;

public class UserListPresenter extends BasePresenter2 implements
        EventListener {

    private UserListView view;

    public UserListPresenter(UserListView view) {
        this.view = view;
        controller = AppServiceFacade.getServerApi();
    }

    private ServerApi controller;

    /**
     * The presenter itself is passed as the third argument to the callback.
     */
    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            // The view receives the data before requestDataFinish ends the loading state.
            UserListPresenter.this.view.onUserListLoaded(p);
            UserListPresenter.this.view.requestDataFinish();
        }
    };

    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        AppServiceFacade.getUserController().loadUserList(listCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes registrations for this class from ControllerHub when the presenter is destroyed.
        ControllerHub.getInstance().unregister(getClass());
    }

    @Override
    public void onEvent(String eventTag, List eventParams) {

    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onEventType(int type) {

    }
}
