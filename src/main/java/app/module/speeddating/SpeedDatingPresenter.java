/*
 * Bridges the speed-dating screen and its backend service: loadSpeedDating fetches the session for
 * the current type and shows it, and sendAction reports a user choice for that type. setType has
 * to be called first, as both requests pass the type as it stands. The presenter registers itself
 * as result callback, and both onResult and onError close the view.
 */
package app.module.speeddating;

import com.app.controller.AppServiceFacade;
import com.app.controller.CommentService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.callback.ResultCallback;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class SpeedDatingPresenter extends BasePresenter2 implements ResultCallback {

    private SpeedDatingView view;
    private CommentService controller;
    private String type;


    public SpeedDatingPresenter(SpeedDatingView iView) {
        this.view = iView;
        // The service object comes from the facade's wallet accessor and serves both requests.
        controller = AppServiceFacade.getWalletApi();
        setResultCallback(this);
    }


    /**
     * 请求速配信息
     */
    public void loadSpeedDating() {
        // The progress shown here ends through requestDataFinish in the callback.
        view.showProgress(R.string.loading, true, true);
        controller.loadSpeedDating(type, new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object data) {
                handleSpeedDating((SpeedDating) data);
            }

            public void handleSpeedDating(SpeedDating data) {
                view.requestDataFinish();
                if (data != null) {
                    view.showSpeedDating(data);
                    if (!data.isSuccess()) {
                        view.showToast(data.getError_reason());
                    }
                }
                // The presenter is registered again right before the data check, which runs even
                // when data is null.
                setResultCallback(SpeedDatingPresenter.this);
                checkCallbackData(data, true);
            }
        });
    }

    /**
     * 发送请求处理事件
     */
    public void sendAction(String action) {
        controller.loadSpeedDatingFor(type, action, new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object data) {
                handleActionResult((SpeedDating) data);
            }


            public void handleActionResult(SpeedDating data) {
                view.requestDataFinish();
                // A toast is shown only when the check passes and the payload still carries a
                // nonzero error code.
                if (checkCallbackData(data, true)) {
                    if (data.getError() != 0) {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public boolean onError(Object object) {
        this.view.close();
        return false;
    }

    @Override
    public void onResult(Object data) {
        this.view.close();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
