/*
 * Maps each GiftService call onto one POST in the "gifts" group through the inherited post helper,
 * covering the pickable gift counts, gift lists, the users a gift can go to and several send
 * variants. Each reply is parsed into the named class and handed to the callback, and the class
 * keeps no state of its own.
 */
package com.app.controller.route;

import com.app.controller.GiftService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * GiftService over HTTP: each method is one request to /api/gifts/<method in snake case> (gift lists, pick counts,
 * receivers and sending gifts).
 */
public class GiftServiceImpl extends HttpService implements GiftService {
    public GiftServiceImpl() {
        super("gifts");
    }

    @Override
    public void loadSelectNumbers(RequestDataCallback<SelectNumberP> callback) {
        // No request fields; only the action name and reply type are given.
        post("load_select_numbers", SelectNumberP.class, callback);
    }

    @Override
    public void sendGift(String giftid, String destUserid, String touserids, int giftnum, String hornid, String uuid,
            String roomId, RequestDataCallback<Gift> callback) {
        // giftnum is the only int and goes under "num"; the other six values are Strings passed as
        // given.
        post("send_gift", Gift.class, callback, "scene", giftid, "user_ids", destUserid, "gift_id", touserids,
                "num", giftnum, "option_id", hornid, "type", uuid, "room_id", roomId);
    }

    @Override
    public void loadGiftList(String userid, RequestDataCallback<GiftListP> callback) {
        post("load_gift_list", GiftListP.class, callback, "option_id", userid);
    }

    @Override
    public void sendGiftToUser(String giftId, String userId, String roomId, String destId, int giftCode,
            String giftNumber, String destuserid, RequestDataCallback<Gift> callback) {
        post("send_gift_to_user", Gift.class, callback, "scene", giftId, "option_id", userId, "user_id", roomId,
                "gift_id", destId, "num", giftCode, "user_ids", giftNumber, "room_id", destuserid);
    }

    @Override
    public void loadGiftListByType(String type, String roomId, String anchorId, String number,
            RequestDataCallback<GiftListP> callback) {
        post("load_gift_list_by_type", GiftListP.class, callback, "scene", type, "option_id", roomId,
                "from_type", anchorId, "receiver_id", number);
    }

    @Override
    public void loadGiftUsers(String roomId, String callerId, UserListP callerNum,
            RequestDataCallback<UserListP> callback) {
        post("load_gift_users", UserListP.class, callback, "scene", roomId, "option_id", callerId,
                "page", callerNum == null || callerNum.getUsers() == null && callerNum.getMembers() == null ? 1
                        : callerNum.getCurrent_page() + 1);
    }

    @Override
    public void sendGiftWithCount(String creditType, String currencyType, String destUserid, String hornid, int giftnum,
            String giftid, RequestDataCallback<Gift> callback) {
        // Six pairs with giftnum the only int under "num"; the reply is a Gift bean, as with the
        // other send calls.
        post("send_gift_with_count", Gift.class, callback, "scene", creditType, "user_ids", currencyType,
                "receiver_id", destUserid, "gift_id", hornid, "num", giftnum, "option_id", giftid);
    }
}
