/*
 * Callbacks from the presenter to the online-list view; both default to doing nothing.
 */
package com.module.voiceroom.dialog.onlineranking;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface OnlineRankView extends BaseView {

    default void onUserListChanged(boolean empty) {
    }

    default void onUserSelected(User bean) {
    }
}
