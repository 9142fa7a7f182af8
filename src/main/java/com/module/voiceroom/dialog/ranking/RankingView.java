/*
 * Callbacks from RankingPresenter to its screen; each has an empty default, so an implementer
 * overrides only the ones it needs.
 */
package com.module.voiceroom.dialog.ranking;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

public interface RankingView extends BaseView {
    default void updateTabSelection(String timeRange){};
    default void onDataChanged(boolean listEmpty){};
    default void onUserClick(User user){};
    default void  showTabs(List<TabMenu> tabMenuList){};
}
