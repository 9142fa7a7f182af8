package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * 礼物服务接口。
 * <p>
 * 所有方法都以回调的方式返回结果。
 */
public interface GiftService {

	/**
	 * 加载可选数量。
	 *
	 * @param callback 结果回调
	 */
	public void loadSelectNumbers(RequestDataCallback<SelectNumberP> callback);

	/**
	 * 发送礼物。
	 *
	 * @param callback   发送礼物结果的回调
	 */
	public void sendGift(String giftid, String destUserid, String touserids, int giftnum, String hornid, String uuid, String roomId, RequestDataCallback<Gift> callback);

	/**
	 * 加载礼物列表。
	 *
	 * @param callback 加载礼物列表的结果回调
	 */
	public void loadGiftList(String userid, RequestDataCallback<GiftListP> callback);

	/**
	 * 发送礼物给指定用户。
	 *
	 * @param callback   礼物发送结果的回调
	 */
	public void sendGiftToUser(String giftId, String userId, String roomId, String destId, int giftCode, String giftNumber, String destuserid, RequestDataCallback<Gift> callback);

	/**
	 * 按类型加载礼物列表。
	 *
	 * @param callback 加载礼物列表结果的回调
	 */
	public void loadGiftListByType(String type, String roomId, String anchorId, String number, RequestDataCallback<GiftListP> callback);

	/**
	 * 加载礼物相关的用户列表。
	 *
	 * @param callback   加载用户列表结果的回调
	 */
	public void loadGiftUsers(String roomId, String callerId, UserListP callerNum, RequestDataCallback<UserListP> callback);

	/**
	 * 按数量发送礼物。
	 *
	 * @param callback    发送礼物结果的回调
	 */
	public void sendGiftWithCount(String creditType, String currencyType, String destUserid, String hornid, int giftnum, String giftid, RequestDataCallback<Gift> callback);
}
