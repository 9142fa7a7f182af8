package com.app.view;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * Gift screen contract for showing a gift, a user item, a count and a flag.
 */
public interface GiftView2 extends BaseView {

    void showGift(Gift gift);

    void showUserItem(UserItem userItem);

    /** A new balance (after a recharge) is shown like any user item. */
    default void showBalance(UserItem userItem) {
        showUserItem(userItem);
    }

    void showCount(int count);

    void showFlag(boolean flag);

}
