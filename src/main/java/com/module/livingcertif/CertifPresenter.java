/*
 * Backs the certification screen. It fetches the current user's real-person abilities and closes
 * the host when a routed result points at profile editing. The host passed in serves both as the
 * view the base presenter reports to and as the target of finish.
 */
package com.module.livingcertif;

import android.text.TextUtils;

import com.app.callback.ResultCallback;
import com.app.view.BaseView;
import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CertifPresenter extends BasePresenter2 {

    private CertifHost host;
    private ApiService controller;
    private List<String> imageList = new ArrayList<>();
    private RealPersonAuth realPersonAuth;

    public CertifPresenter(CertifHost host) {
        this.host = host;
        controller = AppServiceFacade.getTaskService();
        // A response string that starts with the profile-edit route closes the host. Any other
        // string, or an empty one, leaves it open.
        this.setResultCallback(new ResultCallback() {
            @Override
            public boolean handleResult(Object response) {
                String url = (String) response;
                if (!TextUtils.isEmpty(url) && url.startsWith("app://users/edit_profile")) {
                    host.finish();
                }
                return false;
            }

            @Override
            public void onResult(Object result) {
            }
        });
    }

    public void setRealPersonAuth(RealPersonAuth realPersonAuth) {
        this.realPersonAuth = realPersonAuth;
    }

    @Override
    public BaseView getView() {
        return host;
    }

    public void loadAbilities() {
        // Requests the "real_person" abilities for the current user. The reply is only passed to
        // checkCallbackData with false; nothing else is kept.
        controller.loadAbilities(getCurrentUser().getId(), "real_person", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP data) {
                checkCallbackData(data, false);
            }
        });
    }
}
