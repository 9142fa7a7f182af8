/*
 * Presenter that sends family edits and family dissolution requests, then reports results back to
 * a FamilyUpdateView. The widget must hand over the Family being edited through setFamily before
 * updateFamily runs, because updateFamily reads its update type. Each request callback checks the
 * response, shows the server's error_reason as a toast 300 ms later, and calls view.submit only
 * when the response reports success. A successful dissolution also clears the family on the
 * current user.
 */
package family.update;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BaseRequestPresenter;
import com.app.view.BaseView;

/**
 * Holds the view, the Family under edit and the FamilyApi taken from AppServiceFacade when it is
 * built.
 */
public class FamilyUpdatePresenter extends BaseRequestPresenter {
    private FamilyUpdateView view;
    private Family family;
    private FamilyApi controller;

    public FamilyUpdatePresenter(FamilyUpdateView view) {
        this.view = view;
        this.controller = AppServiceFacade.getFamilyApi();
    }


    /**
     * Sends the family id as a string with the three text fields. The fifth argument is
     * "descriptions" only when the stored family's update type is "update_desc", and empty
     * otherwise. For example, with type "update_name" and name "Foo", it sends (id, "", "Foo", "",
     * "").
     */
    public void updateFamily(int familyId, String str, String name, String desc) {
        controller.fetchFamilyByFive(String.valueOf(familyId), str,
                name, desc, TextUtils.equals(family.getUpdate_type(), "update_desc") ? "descriptions" : "",
                new RequestDataCallback<Family>(false, true, this) {
                    @Override
                    public void dataCallback(Family update) {
                        handleUpdateResult(update);
                    }

                    public void handleUpdateResult(Family update) {
                        // Ends the loading state before the response is checked, so it is cleared
                        // on failure as well as on success.
                        view.requestDataFinish();
                        if (checkCallbackData(update, false)) {
                            // The reason text is shown whether or not the update succeeded.
                            showDelayedToast(update.getError_reason());
                            if (update.isSuccess()) {
                                view.submit();
                            }
                        }
                    }
                });
    }


    /*
    延迟展示提示文案
    */
    private void showDelayedToast(String text){
        // A Handler built with no arguments posts to the looper of the calling thread, so the
        // toast runs on that thread 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showToast(text);
            }
        }, 300);
    }

    /**
     * 解散家族
     *
     * @param familyId 家族ID
     * @param reason   解散家族原因
     */
    public void dissolveFamily(int familyId, String reason) {
        // Passes the family id and the free-text reason through fetchFamilyInvites. There is no
        // pre-send check here; the widget rejects an empty reason first.
        controller.fetchFamilyInvites(String.valueOf(familyId),
                reason,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol update) {
                        handleDissolveResult(update);
                    }

                    public void handleDissolveResult(BaseProtocol update) {
                        if (checkCallbackData(update, true)) {
                            showDelayedToast(update.getError_reason());
                            if (update.isSuccess()) {
                                view.submit();
                                // Runs after view.submit, which for dissolution returns to the
                                // main screen. The user then no longer has a family.
                                getUser().setFamily(null);
                            }
                        }
                    }
                });
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
