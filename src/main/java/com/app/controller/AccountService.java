/*
 * Declares the account and session operations the app calls, such as login, registration, token
 * and profile refresh, logout and session teardown, along with lookups for themes, payments,
 * protocol URLs and update checks. Results come back in one of three ways: some void methods
 * report nothing at all; loginWithCallback, loginThirdParty and bindListener report through a
 * ResultListener; the rest report through a RequestDataCallback typed with the expected protocol
 * class. getSession, isValidPhone, isValidCode, isPrivacyAccepted and isPhoneBound return their
 * answer directly.
 */
package com.app.controller;

import android.app.Notification;

import com.app.listener.ResultListener;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

public interface AccountService {

	// 登录
	void login(String params);

	void loginWithCallback(String params, ResultListener callback);

	// 第三方登录
	void loginThirdParty(ThirdLogin thirdlogin, String type, ResultListener callback);

	// 注册
	void registerAccount(String params, String email, String pwd, String agentId, RequestDataCallback<GeneralResultP> callback);

	// 修改密码
	void changePassword(String oldpwd, String newpwd);

	// 保存账户信息
	void storeAccount(String params);

	// 数据初始化
	void initAccount();

	// 刷新token
	void refreshToken();

	// 刷新用户信息
	void refreshProfile();

	// 同步配置信息
	void syncSettings();

	// 绑定监听
	void bindListener(String action, ResultListener listener);

	// 更新GPS位置
	void updateLocation(RequestDataCallback<Location> callback);

	// 注销
	void logout();

	// 分享
	void shareContent(ShareB shareB);

	/**
	 * The Boolean result arrives through the callback rather than as a return value.
	 */
	void setAutoLogin(boolean value, RequestDataCallback<Boolean> callback);

	void logoutWithReason(String from);

	ProtocolUrlApi getSession();

	void setStatus(int status, String value);

	void saveToken(String token);

	void clearSession();

	void destroySession();

	void loadThemes(RequestDataCallback<ClientThemesP> callback);

	void loadPayments(String userId,RequestDataCallback<PaymentsP> callback);

	void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

	void setOption(String method, boolean value);

	void checkUpdate(boolean isForce, RequestDataCallback<UpdateP> callback);

	/**
	 * BaseApplication.enterBackground passes null here while logged in, so implementations must
	 * accept a null Notification.
	 */
	void showNotification(Notification notification);

	boolean isValidPhone(String phone);

	boolean isValidCode(String code);

	void onAccountLost();

	boolean isPrivacyAccepted();

	void submitFeedback(RequestDataCallback<GeneralResultP> callback);

	void removeAccount(String roomId);



	boolean isPhoneBound();



}
