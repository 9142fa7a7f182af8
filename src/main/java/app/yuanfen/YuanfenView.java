/*
 * YuanfenPresenter calls these from its request callbacks to bring results and match-mode changes
 * back to the home tab's screen.
 */
package app.yuanfen;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

/**
 * The home tab as YuanfenPresenter drives it: the top menus, the user list with its tabs, the TV
 * news ticker, the fast video/audio match mode and the newbie task guide.
 */
public interface YuanfenView extends BaseView {
    void addTopMenus(List<TabMenu> menus);

    /** The user list of the home page (its tabs); null when the request failed. */
    void onUserListLoaded(UserListP userListP);

    void reInitFragments(List<TabMenu> tabs);

    /** The TV news list changed: show it. */
    void showTvNews();

    /**
     * Called instead of showTvNews when a successful TV news answer holds no items.
     */
    void onEmpty();

    /** A match mode ("video", "audio") was chosen. */
    void onModeSelected(String mode);

    /** No match mode runs any more. */
    void resetMode();

    /** Asks to end the ball or the running match (tag close_throw_ball, close_video_speed, close_voice_speed) for the reason. */
    void showConfirmDialog(String buttonText, String content);

    /**
     * Called when the freshly loaded user has no newbie task guide but the cached user still had
     * one.
     */
    void hideNewbieTaskGuide();
}
