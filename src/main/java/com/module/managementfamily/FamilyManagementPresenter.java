/*
 * Drives the family management screen's server calls and its local chat-list settings for one
 * bound family. bindFamily must run first: it stores the Family whose id every request sends, and
 * it finds or creates the ChatListDM row that the pin and do-not-disturb methods read and write.
 * Requests go through the FamilyApi from AppServiceFacade. Their callbacks report back through
 * FamilyManagementView by showing toasts, closing the view or signalling that the family was left.
 * An avatar change first uploads on a worker thread, then passes the returned URL into
 * updateFamily.
 */
package com.module.managementfamily;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.view.BaseView;

public class FamilyManagementPresenter extends BasePresenter2 {

    private FamilyManagementView view;
    private FamilyApi controller;
    /**
     * Set only by bindFamily. The request methods and getFamilyId read its id without a null
     * check, so a non-null family must be bound first.
     */
    private Family family;
    /**
     * Row found under user id 3 or created in bindFamily. It stays null when no row exists and the
     * user has no family role; the pin and no-disturb methods then return false or do nothing.
     */
    private ChatListDM chatListItem;

    public FamilyManagementPresenter(FamilyManagementView view) {
        this.view = view;
        this.controller = AppServiceFacade.getFamilyApi();
    }

    public void quitFamily() {
        // Sends only the family id. For a response that passes checkResponse, success calls
        // onFamilyLeft and failure shows the server's error reason.
        controller.fetchFamilyNotice(String.valueOf(family.getId()), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol familyResult = (BaseProtocol) object;
                handleProtocol(familyResult);
            }

            public void handleProtocol(BaseProtocol result) {
                if (checkResponse(result, true)) {
                    if (result.isSuccess()) {
                        view.onFamilyLeft();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(final String path) {
        // This progress indicator is dismissed through requestDataFinish, either in the
        // upload-failure branch below or in updateFamily's callback.
        view.showProgress();
        // Uploads on a new thread so the network call is off the main thread; the family update is
        // then sent only when a URL comes back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking call on the worker thread; a null or empty URL counts as a
                // failed upload.
                final String url = AppServiceFacade.getServerApi().resolveUrl(path, "family");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("devlog", "阿里云上传失败");
                    // View calls must run on the main thread, so the failure handling is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                            view.showToast("上传失败");
                        }
                    });
                    return;
                }
                // Only the avatar URL is sent, with introduce and cover as null. The request is
                // started from this worker thread.
                updateFamily(url, null, null);
            }
        }).start();
    }

    /**
     * 更新家族信息
     */
    public void updateFamily(final String url, String introduce, String nextCoverUrl) {
        // Sends the family id, the three new values (two of them null when called from
        // uploadAvatar) and an empty string. The callback is built with this presenter.
        controller.fetchFamilyByFive(String.valueOf(family.getId()), url, introduce, nextCoverUrl, "", new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                Family family = (Family) object;
                handleFamily(family);
            }

            public void handleFamily(Family result) {
                // Progress is dismissed before the result is checked, so it also closes when the
                // call fails.
                view.requestDataFinish();
                if (checkResponse(result, false)) {
                    if (result.isSuccess()) {
                        view.closeView();
                    }
                    // The reason toast appears on success too, right after closeView.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 修改入会设置
     *
     * @param level_setting 1 管理员审核，0 自动通过
     */
    public void updateName(String level_setting) {
        // Sends the join setting, "1" or "0" as chosen in the widget's category dialog, together
        // with the family id.
        controller.searchFamily(String.valueOf(family.getId()), level_setting, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                Family family = (Family) object;
                handleFamily(family);
            }

            public void handleFamily(Family result) {
                if (checkResponse(result, false)) {
                    if (result.isSuccess()) {

                    }
                    // The error-reason toast is shown whether or not the call succeeded.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 修改游客参观模式
     *
     * @param visitor_pattern_status 游客参观模式 1 开启 0关闭
     */
    public void updateVisitorStatus(final int visitor_pattern_status) {
        // visitor_pattern_status arrives as 1 or 0 from the widget's tourist switch.
        controller.fetchFamilyRoomPage(String.valueOf(family.getId()), visitor_pattern_status, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                handleProtocol(baseProtocol);
            }

            public void handleProtocol(BaseProtocol result) {
                if (checkResponse(result, false)) {
                    if (result.isSuccess()) {
                        // The cached family changes only after the server accepts. A failed call
                        // leaves the cached status as it was and does not move the switch back.
                        family.setVisitor_pattern_status(visitor_pattern_status);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public boolean isNoDisturb() {
        if (chatListItem == null) {
            return false;
        }
        // Read from the row's ExtInfo object, not from a server call.
        return chatListItem.getExtInfo().isDontDisturb();
    }

    public void setNoDisturb(boolean isNoDisturb) {
        if (chatListItem == null) {
            return;
        }
        chatListItem.getExtInfo().setDontDisturb(isNoDisturb);
        // ExtInfo is serialised back into the row so that update() persists the changed flag along
        // with the row.
        chatListItem.extInfoToJsonString();
        chatListItem.update();
    }

    public boolean isTop() {
        if (chatListItem == null) {
            return false;
        }
        return chatListItem.isTop();
    }

    public void cancelTop() {
        if (chatListItem == null) {
            return;
        }
        // Only the row's top flag changes here; unlike setNoDisturb, no update() call follows.
        chatListItem.setToTop(false);
        view.showToast("取消置顶成功");
    }

    public void setTop() {
        if (chatListItem == null) {
            return;
        }

        chatListItem.setToTop(true);
        view.showToast("置顶成功");
    }

    public void bindFamily(Family family) {
        // The family is stored even when null, and the method then returns early, so a null family
        // leaves chatListItem as it was.
        this.family = family;

        if (family == null) {
            return;
        }
        // Looks up the chat-list row saved under user id 3.
        chatListItem = ChatListDM.findByUserId(3);
        if (chatListItem == null) {
            // A row is created only for a patriarch, an elder or a member; anyone else keeps a
            // null chatListItem.
            if (family.isPatriarch() || family.isElder() || family.isInFamily()) {
                chatListItem = new ChatListDM();
                chatListItem.setNickName(family.getName());
                chatListItem.setUpdatedAt(System.currentTimeMillis());
                chatListItem.setAvatar_url(family.getAvatar_url());
                chatListItem.setGroupId(-3);
                // ExtInfo carries the level, level icon URL and family id, and is stored as JSON
                // on the row before create() saves it.
                ExtInfo extInfo = new ExtInfo();
                extInfo.setLevel(family.getLevel_info().getLevel());
                extInfo.setLevelUrl(family.getLevel_info().getLevel_icon_url());
                extInfo.setFamily_id(family.getId());
                chatListItem.setExt(extInfo.toJsonString());
                chatListItem.create();
            }
        }
    }

    /**
     * Requires a bound family; with none, family.getId() throws a NullPointerException.
     */
    public String getFamilyId() {
        return String.valueOf(family.getId());
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
