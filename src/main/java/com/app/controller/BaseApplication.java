/*
 * Ties app lifecycle transitions to the controller layer. Becoming active refreshes ControllerHub
 * and clears the launcher badge, going to the background trims the database, and status reports
 * are forwarded to ApiService.updateSetting.
 */
package com.app.controller;

import android.app.Notification;

import com.app.activity.CoreApplication;
import com.app.event.ControllerHub;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.shyc.shotcut.badger.BadgeManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 返回前台
	 */
	@Override
	public void becomeActive() {
		super.becomeActive();
		ControllerHub.instance().onAppActive();
		BadgeManager.instance().clearBadge();
		ControllerHub.instance().refreshState();
	}

	/**
	 * 进入后台
	 */
	@Override
	public void enterBackground() {
		super.enterBackground();
		if (RuntimeData.getInstance().isLogin) {
			// Runs only while logged in, and null is passed as the Notification.
			AppServiceFacade.instance().accountService().showNotification((Notification) null);
		}
		//进入后台的时候裁减数据库
		DaoManager.instance().cropData(new CustomerCallback(){

			@Override
			public void customerCallback(int result) {
			}});

	}

	@Override
	public void reportAppStatus(String status,
			RequestDataCallback<GeneralResultP> callback) {
		AppServiceFacade.apiService().updateSetting(status, callback);
		// updateSetting has already gone out for every status. Only status "1" also posts the
		// integer 7 on the default EventBus and, when the database is open, marks the user
		// offline.
		if ("1".equals(status)) {
			EventBus.getDefault().post(7);
			if(DaoManager.instance().isOpened())
				ControllerHub.instance().onUserOffline();
		}

	}
}
