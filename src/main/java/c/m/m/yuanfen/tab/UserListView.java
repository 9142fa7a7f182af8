/*
 * The contract through which UserListPresenter hands a loaded user list to its view.
 */
package c.m.m.yuanfen.tab;

import com.app.model.protocol.UserListP;
import com.app.view.BaseView;

public interface UserListView extends BaseView {
    void onUserListLoaded(UserListP userList);
}
