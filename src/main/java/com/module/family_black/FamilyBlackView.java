/*
 * Callbacks through which FamilyBlackPresenter reports a finished load and forwards row and avatar
 * taps.
 */
package com.module.family_black;

import com.app.view.BaseView;

public interface FamilyBlackView extends BaseView {

    //刷新
    void onDataLoaded(boolean empty);

    /**
     * 点击item，非头像点击事件
     */
    void onItemClick(int position);


    /**
     * 点击头像
     */
    void onAvatarClick(int position);


}
