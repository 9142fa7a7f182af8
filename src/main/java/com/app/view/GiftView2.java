package com.app.view;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * Gift screen contract for showing a gift, a user item, a count and a flag.
 */
public interface GiftView2 extends BaseView {

    void showGift(Gift gift);

    void showUserItem(UserItem userItem);

    void showCount(int count);

    void showFlag(boolean flag);

}
