/*
 * Backs the gift panel: it loads the gift catalog, quantity options and candidate receivers
 * through GiftService, keeps the results in lists that callers read through getters, and sends
 * gifts, reporting progress, toasts and results to the GiftView2. Set chatType and optionId before
 * loading, because they pick the endpoint and the server type string; sends also carry receiverId
 * or roomId. The catalog fills giftPacks, and applyGiftPack copies one pack's items into gifts. It
 * listens for "order" events from construction until onDestroy, which clears the lists and drops
 * the view, so later callbacks skip their view work wherever they null-check it.
 */
package com.bravatro.giftview;

import android.text.TextUtils;

import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.view.BaseView;
import com.app.view.GiftView2;
import com.app.base.R;
import com.app.controller.AppServiceFacade;
import com.app.controller.GiftService;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GiftPresenter extends BasePresenter2  implements
        EventListener {

	private GiftView2 view;
	private GiftService controller;
	private List<Gift> gifts;
	private List<SelectNumber> selectNumbers;
	private List<GiftP> giftPacks;
	private boolean voiceMode;
	/**
	 * Sent with every request; it stays "" until setOptionId is called.
	 */
	private String optionId = "";
	/**
	 * Values checked in this class are familychat, live, groupchat, groupmember and
	 * full_voice_room; anything else takes the default branches.
	 */
	private String chatType = "normal";
	/**
	 * Holds the paging state; each accepted user-list response replaces it, and it is passed back
	 * on the next request.
	 */
	private UserListP userList;
	/**
	 * Built up across pages; on a first page it starts with an ID-0 entry for everyone.
	 */
	private List<User> users;
	private Recharge recharge;
	private int receiverId;
	private GiftP giftPack;
	private String sourceId;

	public GiftPresenter(GiftView2 view) {
		super();
		this.view = view;
		controller = AppServiceFacade.getChatApi();
		gifts = new ArrayList<Gift>();
		selectNumbers = new ArrayList<SelectNumber>();
		giftPacks = new ArrayList<GiftP>();
		users = new ArrayList<User>();
		userList = new UserListP();

		ControllerHub.getEventManager().register(getClass(), "order", false, this);
	}

	public void loadGifts(final String fromType) {
		// The familychat branch calls loadGiftList, which takes neither fromType nor the receiver.
		if(TextUtils.equals("familychat", chatType)) {
			controller.loadGiftList(optionId, giftListCallback);
		} else {
			MLog.i("shizhe"," optionId gifts "+optionId);
			controller.loadGiftListByType(chatType, optionId, fromType, String.valueOf(receiverId), giftListCallback);
		}
	}

	private RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
		@Override
		public void dataCallback(GiftListP response) {
			if (null != view) {
				view.requestDataFinish();
			}

			if (checkResponse(response, false)) {
				if (response.getError() == 0) {
					recharge = response.getRecharge();
					// Only the rank list goes into giftPacks, and only when it is non-empty, so an
					// empty ranks list keeps the packs already loaded; gifts stays unchanged until
					// applyGiftPack is called.
					giftListData = response;
					if (null != response && null != response.getRanks()
							&& response.getRanks().size() > 0) {
						giftPacks.clear();
						giftPacks.addAll(response.getRanks());
					}
					if (view != null ) {
						view.showCount(response.getDiamond_amount());
					}

				} else {
					if (view != null)
						view.showToast(response.getError_reason());
				}
			}
		}
	};

	public Recharge getRecharge() {
		return recharge;
	}

	public void loadSelectNumbers() {
		controller.loadSelectNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(SelectNumberP response) {
				if (checkResponse(response, true)) {
					// The list is cleared before the error check, so a server error leaves it
					// empty.
					selectNumbers.clear();
					if (response.getError() == 0) {
						if (response.getList() != null) {
							selectNumbers.addAll(response.getList());
						}
					} else {
						if (view != null)
							view.showToast(response.getError_reason());
					}
				}
            }
        });
	}

	public void sendGift(String type, String selectIds, Gift gift, int number) {
		MLog.d("songjun","selectIds:"+selectIds+"--type:" +type);
		// No progress is shown here, but it is hidden on reply; a successful send with a view
		// attached also turns voiceMode off, which makes isVoiceRoomEnabled false.
		controller.sendGift(chatType,selectIds, gift.getId(), number, optionId,type, roomId, new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift response) {
				if (checkResponse(response, false)) {
					if (view != null)
						view.hideProgress();
					if (response.isSuccess()) {
						if (view != null) {
							setVoiceMode(false);
							view.showGift(response);
						}
					} else {
						if (view != null)
							view.showToast(response.getError_reason());
					}
				}
			}
		});
	}

	public void sendGiftToReceiver(Gift gift, String selectIds, int number) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		controller.sendGiftWithCount(chatType, selectIds, String.valueOf(receiverId), gift.getId(), number, optionId,
				new RequestDataCallback<Gift>() {
					@Override
					public void dataCallback(Gift response) {
						if (view != null) {
							view.hideProgress();
						}
						if (checkResponse(response, false)) {
							if (response.isSuccess()) {
								// The reply is stamped with the receiverId field, which the server
								// echo may not carry.
								response.setReceiver_id(receiverId);
								if (view != null)
									view.showGift(response);
							} else {
								if (view != null)
									view.showToast(response.getError_reason());
							}
						}
					}
				});
	}

	public void sendGiftToTarget(Gift gift, int number, String userId,String selectIds) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		// chatType is mapped to the server type: "groupmember" becomes "group", "live" becomes
		// "room", and an unlisted value such as "normal" stays "normal".
		String type = "normal";
		if(TextUtils.equals("live", chatType)){
			type = "room";
		}else if(TextUtils.equals("groupchat", chatType)||TextUtils.equals("groupmember", chatType)){
			type = "group";
		}else if(TextUtils.equals("familychat", chatType)){
			type = "family";
		}else if(TextUtils.equals("full_voice_room", chatType)){
			type = "voice_room";
		}
		controller.sendGiftToUser(type,optionId, userId, gift.getId(), number,selectIds,roomId,new RequestDataCallback<Gift>() {
					@Override
					public void dataCallback(Gift response) {
						if (view != null) {
							view.hideProgress();
						}
						if (checkResponse(response, false)) {
							if (response.isSuccess()) {
								// This stamps receiverId, not the userId argument used for the
								// request.
								response.setReceiver_id(receiverId);
								if (view != null)
									view.showGift(response);
							} else {
								if (view != null)
									view.showToast(response.getError_reason());
							}
						}
					}
				});
	}

	public void setOptionId(String optionId) {
		MLog.i("shizhe"," optionId setOptionId "+optionId);
		this.optionId = optionId;
	}

	public String getOptionId() {
		return optionId;
	}

	public UserListP getUserList() {
		return userList;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int id) {
		receiverId = id;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	public Gift getGift(int index) {
		// Out-of-range indexes such as -1 or gifts.size() return null instead of throwing.
		if (index >= 0 && index < gifts.size()) {
			return gifts.get(index);
		}
		return null;
	}

	public List<SelectNumber> getSelectNumbers() {
		return selectNumbers;
	}

	public List<GiftP> getGiftPacks() {
		return giftPacks;
	}

	/**
	 * Replaces gifts with the pack's contents: normal and noble packs use getGifts, bag packs use
	 * getProps, and a pack that is none of these leaves gifts empty. The pack is kept so onDestroy
	 * can clear it.
	 */
	public void applyGiftPack(GiftP pack) {
		if (pack == null) {
			return;
		}
		giftPack = pack;

		gifts.clear();
		if (pack.isNormal()) {
			if (pack.getGifts() != null) {
				gifts.addAll(pack.getGifts());
			}

		} else if (pack.isNoble()) {
			if (pack.getGifts() != null) {
				gifts.addAll(pack.getGifts());
			}

		} else if (pack.isBag()) {
			if (pack.getProps() != null) {
				gifts.addAll(pack.getProps());
			}
		}
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void showToastRes(int res) {
		if(view != null) {
			view.showToast(res);
		}
	}

	public void showToast(String res) {
		if(view != null) {
			view.showToast(res);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ControllerHub.getEventManager().unregister(getClass());

		if (gifts != null) {
			gifts.clear();
		}
		if (null != giftPack && null != giftPack.getGifts()) {
			// gifts holds copied elements in its own list, so the list inside the last applied
			// pack needs a separate clear.
			giftPack.getGifts().clear();
		}

		if (null != giftPacks) {
			giftPacks.clear();
		}

		view = null;
		MLog.d("ansen", "GiftPresenter 销毁");
	}

	@Override
	public void onEventCode(int code) {
	}

	@Override
	public void onEvent(String event, List params) {
		if (TextUtils.equals(event, "order")) {
			// The first parameter is cast to RechargeOrder; only a balance with account_type 1
			// reaches the view.
			RechargeOrder order = (RechargeOrder) params.get(0);
			if (view != null && null != order.getBalance() && order.getBalance().getAccount_type() == 1) {
				view.showBalance(order.getBalance());
			}
		}
	}

	public List<User> getUsers() {
		return users;
	}

	public void refreshUsers() {
		// Nulling both lists makes the callback treat the next reply as a first page, which clears
		// users and re-adds the everyone entry. view is used without a null check here, so this
		// must not run after onDestroy.
		userList.setUsers(null);
		userList.setMembers(null);
		view.showProgress();
		controller.loadGiftUsers(chatType, optionId, userList, userListCallback);
	}

	public void loadMoreUsers() {
		// On the last page no request is made and the progress indicator is just hidden.
		if (userList.isLastPaged()) {
			view.hideProgress();
		} else {
			controller.loadGiftUsers(chatType, optionId, userList,
					userListCallback);
		}
	}

	private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(
			false, true) {
		@Override
		public void dataCallback(UserListP response) {
			if (view != null) {
				view.requestDataFinish();
			}

			if (checkResponse(response, true)) {
				if (null == view) {
					return;
				}
				if (response.getError() == 0) {
					// A null list in the stored userList marks a first-page load.
					if (getUsersFrom(userList) == null) {
						if (users != null) {
							users.clear();
						}
					}

					// Duplicate-page guard: if page 2 is stored and page 2 comes back again, it is
					// dropped so users are not added twice.
					if(getUsersFrom(userList) != null && userList.getCurrent_page() == response.getCurrent_page()){
						return;
					}

					/** 设置“全体用户” */
					if (getUsersFrom(userList) == null) {
						if(TextUtils.equals(GiftPresenter.this.chatType,"full_voice_room")){
							if(getUsersFrom(response) != null && getUsersFrom(response).size() > 0) {
								users.add(createAllSeatsItem());
							} else {
								view.showToast("暂无麦上用户");
								return;
							}
						} else {
							users.add(createAllUsersItem());
						}
					}

					// Storing the reply advances paging, so loadMoreUsers asks for the page after
					// this one.
					userList = response;
					if (getUsersFrom(response) != null) {
						users.addAll(getUsersFrom(response));
					}

					view.showFlag(users.isEmpty());
				} else {
					view.showToast(response.getError_reason());
				}
			}
		};
	};

	public List<User> getUsersFrom(UserListP response) {
		// groupchat and full_voice_room read the users list; every other type reads members.
		if ("groupchat".equals(chatType) || "full_voice_room".equals(chatType)) {
			return response.getUsers();
		}
		return response.getMembers();
	}

	/** 创建一个ID=0的User作为“全体用户” */
	private User createAllUsersItem() {
		User user = new User();
		user.setNickname(RuntimeData.getInstance().getContext().getString(R.string.all_users));
		user.setId(0);
		return user;
	}

	/**
	 * Same ID-0 entry as createAllUsersItem but with a fixed nickname instead of a string
	 * resource; it is used only for full_voice_room.
	 */
	private User createAllSeatsItem() {
		User user = new User();
		user.setNickname("所有麦位");
		user.setId(0);
		return user;
	}

	/** 最后一次请求成功的数据 */
	private GiftListP giftListData;

	public GiftListP getGiftList() {
		return giftListData;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Null until setRoomId is called; passed by sendGift and sendGiftToTarget.
	 */
	private String roomId;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public boolean isVoiceMode() {
		return voiceMode;
	}
	/**
	 * true: 语聊房且 voiceMode 开启
	 * */
	public boolean isVoiceRoomEnabled(){
		// voiceMode is also turned off by a successful sendGift, so this can go false without
		// setVoiceMode being called from outside.
		if(voiceMode&&TextUtils.equals(chatType, "full_voice_room")){
			return true;
		}
		return false;
	}
	/**
	 * true: 语聊房
	 * */
	public boolean isFullVoiceRoom(){
		if(TextUtils.equals(chatType, "full_voice_room")){
			return true;
		}
		return false;
	}


	public void setVoiceMode(boolean voiceMode) {
		this.voiceMode = voiceMode;
	}

	public void setChatType(String type){
		this.chatType = type;
	}
}
