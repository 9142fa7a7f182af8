/*
 * Declares the app-wide navigation and session contract: setup from a context, config and runtime
 * data, and screen launches with a title, form, flag or request code. It also covers string and
 * key-value storage, intent extras, toasts, event logging and server fetches.
 * AppFacade.getNavigator hands out the instance held by AppServiceRegistry, and AppServiceFacade
 * reaches the session and the router through it.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppNavigator {
    void initialize(Context context, AppConfig config, RuntimeData runtimeData);

    AppConfig getConfig();

    /**
     * AppServiceFacade.getSession casts this result to AccountServiceImpl, so an implementation
     * returning any other AccountService makes that getter throw ClassCastException.
     */
    AccountService getSession();

    Context getContext();

    void clearCache();

    void restart();

    void startActivityWithTitle(Class<? extends Activity> activityClass, String title);

    void startActivityWithFormResult(Class<? extends Activity> activityClass, Form form, int requestCode);

    void startActivityWithFormFlags(Class<? extends Activity> activityClass, Form form, boolean flag, int requestCode);

    void finishActivity(Activity activity);

    /**
     * Unlike the other launch methods, this overload takes the Activity to start from as an
     * explicit argument.
     */
    void startActivityWithFormResult(Activity activity, Class<? extends Activity> activityClass, Form form, boolean flag, int requestCode);

    String getStoredString(String key);

    String resolveString(String key, boolean flag);

    <T> T getIntentValue(Intent intent);

    String getIntentString(Intent intent);

    void showToast(Context context, int type, String message);

    void putForm(Intent intent, Form form);

    String getPreferenceString(String key);

    void setFlags(boolean first, boolean second);

    <T> T readExtra(String key, boolean flag);

    void putValue(String key, Object value);

    void removeKey(String key);

    void setFlag(boolean flag);

    AppCompatActivity getCurrentActivity();

    void startActivityForResult(Class<? extends Activity> activityClass, int requestCode);

    void startActivityWithTitleResult(Class<? extends Activity> activityClass, String title, int requestCode);

    /**
     * The fetch methods return void, so their results arrive through the RequestDataCallback
     * given.
     */
    void fetchGeneralResultByIndex(String type_key, int type_value, RequestDataCallback<GeneralResultP> callback);

    void fetchGeneralResultTriple(String username, String type, String extra, int pageSize, RequestDataCallback<GeneralResultP> callback);

    void fetchLocation(RequestDataCallback<Location> callback);

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

    void fetchGeneralResultByKey(String amount, RequestDataCallback<GeneralResultP> callback);

    /**
     * AppServiceFacade's getFacade, getAppController and getRouteManager all return this router,
     * and none of them returns getUrlRouter.
     */
    com.bravatro.kiwi.navigation.BaseNavigator getRouter();

    com.bravatro.kiwi.navigation.BaseNavigator getUrlRouter();

    void navigate(String key, Object value);

    Object consume(String key, boolean remove);

    void logEvent(String event, Object data);

}
