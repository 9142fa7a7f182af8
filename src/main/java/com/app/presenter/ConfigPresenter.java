/*
 * Fetches the client configuration from the server API and acts on it only when the response
 * passes checkResponse and carries no error code. It then caches the response as JSON in
 * config.dat under the app's private path, or deletes that file when the response is flagged as an
 * auth version. It also stores the response in the data store under "auth_version" and shows the
 * given user on the view.
 */
package com.app.presenter;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.UserInfoView;

import java.io.File;
import java.io.FileOutputStream;

public class ConfigPresenter extends BasePresenter2 {
    private UserInfoView view;

    public ConfigPresenter(UserInfoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The user argument is only handed to view.showUser after a successful, error-free response;
     * on failure the view gets nothing.
     */
    public void fetchClientConfig(final User user) {
        AppServiceFacade.getServerApi().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP object) {
                onResult(object);
            }

            public void onResult(ClientConfigP response) {
                if (!checkResponse(response, false)) {
                    return;
                }
                if (response.getError() != response.ERROR_NONE) {
                    return;
                }
                // Auth-version responses are never written to disk, and passing null makes
                // saveConfig delete any config.dat left from an earlier launch.
                saveConfig(response.isIs_auth_version() ? null : response);

                // The data store gets the response whether or not it was cached on disk.
                getDataStore().put("auth_version", response);

                view.showUser(user);
            }
        });
    }

    /**
     * A null config deletes the file and returns; otherwise the file is removed, recreated and
     * rewritten. Any exception is printed and swallowed, so the caller never learns that a write
     * failed.
     */
    private void saveConfig(ClientConfigP config) {
        String filePath = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(filePath);
        if (config == null) {
            MLog.i("launch", "delete cache");
            file.delete();
            return;
        }
        String content = JSON.toJSONString(config);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            // Passing false opens the stream in overwrite mode, not append mode.
            FileOutputStream os = new FileOutputStream(file, false);// true:append
            os.write(content.getBytes());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
