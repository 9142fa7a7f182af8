package com.app.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Fish;
import com.app.executor.ThreadPoolManager;
import com.app.view.BaseView;

public class FishPresenter extends BasePresenter2 {

    private ApiService fishController;

    private com.app.view.AdView callback;
    private String clickFrom;

    /**
     * The service reference is fetched once per presenter and reused for both loading and click
     * reporting.
     */
    public FishPresenter(com.app.view.AdView view) {
        this.callback = view;
        if (fishController == null)
            fishController = AppServiceFacade.getTaskService();
    }

    public void loadFishes(int position, String tab) {
        fishController.loadFishes(position, tab,new RequestDataCallback<FishesP>() {
            @Override
            public void dataCallback(final FishesP fishes) {
            	super.dataCallback(fishes);
                // A null response, or one with an error, leaves the view unchanged; so does a
                // missing callback.
                if (fishes == null || !fishes.isErrorNone()) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                // The view calls are posted to the main executor rather than made on the thread
                // that delivered the response.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first pop-up item is shown, and a null or empty list skips it.
                        if (fishes.getPop() != null && fishes.getPop().size() != 0) {
                            callback.onAdDialog(fishes.getPop().get(0));
                        }
                        // Unlike the other two placements, the banner is passed on even when
                        // getTop() is null.
                        callback.onAdBanner(fishes.getTop());
                        if (fishes.getFloat_window() != null && fishes.getFloat_window().size() != 0) {
                            callback.onAdFloat(fishes.getFloat_window().get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * 记录运营鱼塘点击数
     *
     * @param fish
     */
    public void onFishClick(Fish fish) {

        // Only apk-style actions get click_from stamped and an "apk_fish_click" event logged, and
        // this happens before the action is opened.
        if (fish.getAction().startsWith("apk://") || fish.getAction().startsWith("apks://")) {
        	fish.setClick_from(clickFrom);
        	AppFacade.getNavigator().logEvent("apk_fish_click", fish);
        }
        openAction(fish.getAction());

        // The click is recorded after the action is opened; the callback adds nothing to the base
        // handling.
        fishController.addComment(fish.getId(), clickFrom, "click", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
            	super.dataCallback(object);
            }
        });
    }

    public void setClickFrom(String clickFrom) {
        this.clickFrom = clickFrom;
    }

    @Override
    public BaseView getView() {
        return callback;
    }

}
