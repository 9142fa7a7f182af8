/*
 * Drives a gift-sending panel. It holds the tab list (ranks), the gifts of the selected tab, and a
 * paged list of possible receivers. It sends gifts through three chat-API endpoints and reports
 * success or the error reason to a GiftView2. Every send and user load carries the current scene
 * and extraInfo. The constructor registers for dispatcher "order" events so recharge balances can
 * be shown, and onDestroy unregisters, clears the lists and nulls the view; callback paths that
 * check the view then skip UI work.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.base.R;
import com.app.controller.AppServiceFacade;
import com.app.controller.GiftService;
import com.app.event.ControllerHub;
import com.app.event.EventListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.GiftView2;

import java.util.ArrayList;
import java.util.List;

public class GiftPresenter extends BasePresenter2 implements EventListener {
	/** 当前标签下的礼物列表 */
	private List<Gift> gifts;
	/** 选择数量值 */
	private List<SelectNumber> numbers;
	/** 送礼界面标签列表 */
	private List<GiftP> ranks;
	/** 当前选中标签 */
	private GiftP currentGiftP;
	/** 收到礼物的用户id */
	private int receiverId;
	/**
	 * Defaults to an empty string and is sent with every gift and user-list request.
	 */
	private String extraInfo = "";
	private Recharge recharge;
	private GiftService giftController;
	private UserListP userPage;
	private List<User> users;
	private String scene = "normal"; // 送礼场景，默认normal，另有live、groupchat、familychat、full_voice_room
	private GiftView2 view;
	private boolean hasMore;
	private String sourceId;

	private String sessionKey;

	public GiftPresenter(GiftView2 view) {
		this.view = view;
		this.giftController = AppServiceFacade.getChatApi();
		gifts = new ArrayList<Gift>();
		numbers = new ArrayList<SelectNumber>();
		ranks = new ArrayList<GiftP>();
		users = new ArrayList<User>();
		// The fresh page has no users, so the first user-list response is treated as page one.
		userPage = new UserListP();
		// 监听order事件，用于更新余额
		ControllerHub.getEventDispatcher().register(getClass(),"order",false,this);
	}

	public Recharge getRecharge() {
		return recharge;
	}

	/**
	 * Passes the raw scene value, unlike sendGiftInRoom, and shows no progress itself. The
	 * progress is hidden only after checkResponse passes. On success it sets hasMore to false
	 * before showing the gift.
	 */
	public void sendGift(String type, String selectIds, Gift gift, int version) {
		MLog.d("gift_debug", "selectIds:"+selectIds+"--type:"+type);
		giftController.sendGift(scene, selectIds, gift.getId(), version, extraInfo, type, sourceId, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				onGiftResult((Gift) object);
			}

			public void onGiftResult(final Gift gift) {
				if (!checkResponse(gift, false)) {
					return;
				}
				if (view != null) {
					view.hideProgress();
				}
				if (gift.isSuccess()) {
					if (view != null) {
						setHasMore(false);
						view.showGift(gift);
					}
				} else {
					if (view != null) {
						view.showToast(gift.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * 送礼给某一个或多个用户
	 * 
	 * @param gift
	 * @param version
	 */
	public void sendGiftToUser(Gift gift, String receiverId, int version) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		// Sends two ids: the receiverId argument string, and the stored int receiverId field
		// converted to a string.
		giftController.sendGiftWithCount(scene, receiverId, String.valueOf(this.receiverId), gift.getId(), version, extraInfo,
				new RequestDataCallback() {
					@Override
					public void dataCallback(Object object) {
						onGiftResult((Gift) object);
					}

					public void onGiftResult(final Gift gift) {
						// Progress is hidden before checkResponse, so the spinner shown above is
						// dismissed even when the response is rejected.
						if (view != null) {
							view.hideProgress();
						}
						if (!checkResponse(gift, false)) {
							return;
						}
						if (gift.isSuccess()) {
							// The stored receiver id is stamped onto the returned gift so the view
							// can tell who received it.
							gift.setReceiver_id(GiftPresenter.this.receiverId);

							if (view != null) {
								view.showGift(gift);
							}
						} else {
							if (view != null) {
								view.showToast(gift.getError_reason());
							}
						}
					}
				});
	}

	/**
	 * 按当前场景送礼
	 * 
	 * @param gift
	 * @param version
	 */
	public void sendGiftInRoom(Gift gift, int version, String giftType, String userId) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		// This local value shadows the field and maps it to the server's names. For example,
		// "live" becomes "room" and "full_voice_room" becomes "voice_room". Any unlisted value,
		// including the default "normal", is sent as "normal".
		String scene = "normal";
		if (TextUtils.equals("live", this.scene)) {
			scene = "room";
		} else if (TextUtils.equals("groupchat", this.scene)) {
			scene = "group";
		} else if (TextUtils.equals("familychat", this.scene)) {
			scene = "family";
		} else if (TextUtils.equals("full_voice_room", this.scene)) {
			scene = "voice_room";
		}
		giftController.sendGiftToUser(scene, extraInfo, giftType, gift.getId(), version, userId,sourceId, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				onGiftResult((Gift) object);
			}

			public void onGiftResult(final Gift gift) {
				if (view != null) {
					view.hideProgress();
				}
				if (!checkResponse(gift, false)) {
					return;
				}
				if (view == null) {
					return;
				}
				if (gift.isSuccess()) {
					view.showGift(gift);
				} else {
					view.showToast(gift.getError_reason());
				}
			}
		});
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public UserListP getUserPage() {
		return userPage;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	/**
	 * Returns null for out-of-range indexes, including negative ones; with 5 gifts, index 5 gives
	 * null.
	 */
	public Gift getGift(int index) {
		if (index >= 0 && index < gifts.size()) {
			return gifts.get(index);
		}
		return null;
	}

	public List<SelectNumber> getNumbers() {
		return numbers;
	}

	public List<GiftP> getRanks() {
		return ranks;
	}

	public GiftP getCurrentGiftP() {
		return currentGiftP;
	}

	/**
	 * A null tab is ignored and the previous selection is kept. Otherwise the gift list is always
	 * cleared, but it is refilled only when the tab type contains "normal" or "noble". For any
	 * other type, the tab changes and the list stays empty.
	 */
	public void setCurrentGiftP(GiftP currentGiftP) {
		if (currentGiftP == null) {
			return;
		}
		this.currentGiftP = currentGiftP;
		gifts.clear();
		if (currentGiftP.getType().contains("normal")) {
			if (currentGiftP.getGifts() != null) {
				gifts.addAll(currentGiftP.getGifts());
			}
		} else if (currentGiftP.getType().contains("noble")) {
			if (currentGiftP.getGifts() != null) {
				gifts.addAll(currentGiftP.getGifts());
			}
		}

	}

	public boolean isFullVoiceRoom() {
		return TextUtils.equals(scene, "full_voice_room");
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void showToastRes(int res) {
		if (view != null) {
			view.showToast(res);
		}
	}

	public void showToast(String toast) {
		if (view != null) {
			view.showToast(toast);
		}
	}

	/**
	 * Besides clearing its own lists, this empties the selected tab's own gift list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ControllerHub.getEventDispatcher().unregister(getClass());
		if (gifts != null) {
			gifts.clear();
		}
		if (currentGiftP != null) {
			if (currentGiftP.getGifts() != null) {
				currentGiftP.getGifts().clear();
			}
		}
		if (ranks != null) {
			ranks.clear();
		}
		this.view = null;
		MLog.d("app_debug", "GiftPresenter 销毁");
	}

	@Override
	public void onData(String eventCode, List list) {
		// Only the first list item is read, and the balance is shown only for account_type 1.
		if (TextUtils.equals(eventCode,"order")){
			RechargeOrder order = (RechargeOrder)list.get(0);
			if(view!=null&&order.getBalance()!=null&&order.getBalance().getAccount_type()==1){
				view.showBalance(order.getBalance());
			}
		}
	};

	// 礼物列表请求的回调
	private RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback(false, false, this) {

		@Override
		public void dataCallback(Object object) {
			handleGiftList((GiftListP) object);
		}

		/**
		 * 对请求返回的数据进行处理
		 * 
		 * @param p
		 */
		public void handleGiftList(GiftListP p) {
			if (view != null)
				view.requestDataFinish();
			if (checkResponse(p, false)) {
				if (p.getError() == p.ERROR_NONE) {
					recharge = p.getRecharge();
					// 礼物tab在这设置
					if (p.getRanks() != null && p.getRanks().size() > 0) {
						ranks.clear();
						ranks.addAll(p.getRanks());
						currentGiftP = ranks.get(0);

						// The same first tab is passed to setCurrentGiftP, which refills the gift
						// list from it.
						setCurrentGiftP(p.getRanks().get(0));
					}

					if(view!=null)
						view.showCount(p.getDiamond_amount());

				} else {
					if (view != null) {
						view.showToast(p.getError_reason());
					}
				}
			}
		}
	};

	/**
	 * Merges pages of receivers into users. Say the stored page has no users, as after
	 * refreshUsers: the list is cleared, an "all users" entry with id 0 is put first, and the
	 * page's users are appended. On later pages, a response with the same current_page as the
	 * stored one is dropped as a repeat. Other pages are appended.
	 */
	private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {
		@Override
		public void dataCallback(Object object) {
			handleUserList((UserListP) object);
		}

		public void handleUserList(UserListP p) {
			if (view != null)
				view.requestDataFinish();
			if (!checkResponse(p, true)) {
				return;
			}
			if (view == null) {
				return;
			}
			if (p.getError() == p.ERROR_NONE) {
				if (selectUsers(userPage) == null) {
					users.clear();
				}
				if (selectUsers(userPage) != null && userPage.getCurrent_page() == p.getCurrent_page()) {
					return;
				}
				if (selectUsers(userPage) == null) {
					users.add(createAllUsersItem());
				}
				userPage = p;
				// The stored page is replaced before reading, so the next duplicate check compares
				// against this response's page number.
				if(selectUsers(p) != null) {
					users.addAll(selectUsers(p));
				}
				view.showFlag(gifts.isEmpty());
			} else {
				view.showToast(p.getError_reason());
			}
		}
	};

	public List<User> getUsers() {
		return users;
	}

	/**
	 * Nulling both lists makes the next response count as page one, which resets users and re-adds
	 * the "all users" entry.
	 */
	public void refreshUsers() {
		userPage.setUsers(null);
		userPage.setMembers(null);
		view.showProgress();
		giftController.loadGiftUsers(scene, extraInfo, userPage, this.userListCallback);
	}

	public void loadMoreUsers() {
		// At the last page, no request is made and only the progress is hidden.
		if (userPage.isLastPaged()) {
			view.hideProgress();
			return;
		}
		giftController.loadGiftUsers(scene, extraInfo, userPage, this.userListCallback);
	}

	/**
	 * Group chat reads the users field; every other scene reads members.
	 */
	public List<User> selectUsers(UserListP listP) {
		if ("groupchat".equals(scene)) {
			return listP.getUsers();
		}
		return listP.getMembers();
	}

	/**
	 * Id 0 marks the entry meaning all receivers; its name comes from a string resource.
	 */
	private User createAllUsersItem() {
		User allUsers = new User();
		allUsers.setNickname(RuntimeData.getInstance().getContext().getString(R.string.all_users));
		allUsers.setId(0);
		return allUsers;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	@Override
	public void onEventCode(int code) {
	}
}
