/*
 * Runs an identity certification flow through one shared instance. It checks that the required app
 * is installed, asks AliverifyRequester to start a certification, and opens the returned redirect
 * URL. A successful response is kept so that queryVerify can later ask the server for the outcome.
 */
package com.app.aliverify;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppFacade;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.util.Util;

public class AliverifyManager {
    private static AliverifyManager instance;
    private AliverifyRequester requester;
    /**
     * This presenter is used only for its checkResult helper, and it has no view attached.
     */
    BasePresenter2 presenter= new BasePresenter2() {
        @Override
        public BaseView getView() {
            return null;
        }
    };
    /**
     * Set only when a certify response passes checkResult and reports success; queryVerify reads
     * its ids.
     */
    AliverifyP lastResult;

    private AliverifyManager() {
        requester = new AliverifyRequester();
    }

    public static synchronized AliverifyManager getInstance() {
        if (instance == null) {
            synchronized (AliverifyManager.class) {
                instance = new AliverifyManager();
            }
        }
        return instance;
    }

    public void startVerify(String name, String cardId) {
        startVerifyWithCallback(name, cardId, null);
    }

    public void startVerifyWithCallback(String name, String cardId, final RequestDataCallback<AliverifyP> callback) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // The install check runs only when there is a current activity; with none, the request
        // still goes out. If the check fails, the callback receives null.
        if (activity != null && !Util.isInstallAliPAy(activity)) {
            showError("请先安装支付宝");
            if (callback != null) {
                callback.dataCallback(null);
            }
            return;
        }
        // biz_code is sent empty. The caller's callback sees each response before any toast or
        // navigation happens.
        requester.requestCertify("", name, cardId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((AliverifyP) object);
            }

            public void handleResult(AliverifyP object) {
                if (callback != null) {
                    callback.dataCallback(object);
                }
                // A checked response either opens its redirect URL and is stored, or shows its
                // error reason as a toast.
                if (presenter.checkResult(object, false)) {
                    if (object.isSuccess()) {
                        lastResult = object;
                        AppFacade.getNavigator().getRouter().openWebUrl(object.getRedirect_url());
                    } else {
                        AppFacade.getNavigator().getRouter().showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    private void showError(String message) {
        AppFacade.getNavigator().getRouter().showToast(message);
    }
    public void queryVerify(RequestDataCallback<AliverifyP> callback) {
        // Until a successful certify result is stored, this returns without calling the callback.
        if(lastResult==null){
            return;
        }
        requester.requestVerify(lastResult.getCertify_id(), lastResult.getVerify_no(), callback);
    }
}
