/*
 * Defines the callbacks a screen exposes to its controller, covering loading and refresh states,
 * dialogs, toasts, navigation, form and entity results, and media and keyboard events. Ten methods
 * are abstract (openPanel, refreshList, showEmpty, hideLoading, applyTextChange, updateView,
 * openDialogWithTitle, onUserUpdated, clearData, reload), so the interface cannot be implemented
 * by a lambda. Every other method has an empty default body. Several abstract methods pair with a
 * default variant that takes a String, and those variants do not delegate to their base method, so
 * an implementer must override both to handle both.
 */
package com.app.controller;

import com.app.helper.NotificationHelper;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

/**
 * 视图主接口
 */
public interface UiCallback {

	/**
	 * 加载过程
	 */
	public default void onLoadStart() {
	};

	/**
	 * 加载结束
	 */
	public default void onLoadFinish() {
	};

	/**
	 * 刷新
	 */
	public default void onRefreshStart() {
	}

	/**
	 * 弹出提示
	 */
	public default void onAlert(String msg) {
	}

	/**
	 * 关闭弹窗
	 */
	public default void onDismissDialog() {
	}

	/**
	 * 展现转圈进度
	 */
	public default void onShowLoading() {
	}

	/**
	 * 弹提示条
	 */
	public default void onShowToast(String msg) {
	}

	/**
	 * 点击退出
	 */
	public default void onClickBack() {
	}

	/**
	 * 切换标签
	 */
	public default void onSwitchTab() {
	}

	/**
	 * 切换页面
	 */
	public default void onPageSelected() {
	}

	/**
	 * 界面跳转
	 */
	public default void onNavigate(String targetClass) {
	}

	/**
	 * 初始化绑定视图
	 */
	public default void onBindViews() {
	};

	/**
	 * 重新加载
	 */
	public default void onRetry() {
	};

	/**
	 * 打开面板
	 */
	public void openPanel();

	/**
	 * 打开面板,添加自定义参数
	 */
	public default void openPanelNamed(String panelName) {
	};

	/**
	 * 刷新数据列表
	 */
	public void refreshList();

	/**
	 * 自定义刷新数据列表
	 */
	public default void refreshListFor(String listName) {
	};

	/**
	 * 列表长按
	 */
	public default void onItemLongClick() {
	};
	/**
	 * 列表单击
	 */
	public default void onItemClick() {
	};

	/**
	 * 加载为空数据
	 */
	public void showEmpty();

	/**
	 * 加载为空数据,并自定义提示
	 */
	public default void showEmptyMessage(String message) {
	};

	/**
	 * Empty default, so overriding is optional. A view that tracks its own visibility needs its
	 * own override, since nothing in this interface calls it.
	 */
	public default void onPause() {
	};

	/**
	 * 提交整型值
	 */
	public default void submitCode(int code) {
	};

	/**
	 * 提交对象
	 */
	public default void submitUserForm(UserForm form) {
	};

	/**
	 * 提交对象
	 */
	public default void submitFamily(Family family) {
	};
	
	/**
	 * 提交文本
	 */
	public default void submitText(String text) {
	};

	/**
	 * Separate from onShowToast, showToast2 and onAlert. Each is an independent empty hook and
	 * none forwards to another, so a view must override the one its controller calls.
	 */
	public default void showTip(String tip) {
	};

	/**
	 * 关闭加载进度
	 */
	public void hideLoading();

	/**
	 * 关闭加载进度,并附加提示
	 */
	public default void hideLoadingWith(String tip) {
	};

	/**
	 * 应用更改,使用整型
	 */
	public default void applyChange(int change) {
	};

	/**
	 * 自定义应用更改使用对象
	 */
	public default void applyUserChange(UserForm form) {
	};

	/**
	 * 自定义应用更改使用对象
	 */
	public default void applyFamilyChange(Family family) {
	};
	
	
	/**
	 * 自定义应用更改使用字符串
	 */
	public void applyTextChange(String update);

	/**
	 * 倒计时
	 */
	public default void onTimeout() {
	};

	/**
	 * 点击返回键
	 */
	public default void onBackPressed() {
	};

	/**
	 * 弹出软键盘
	 */
	public default void onKeyboardShow() {
	};

	/**
	 * 收起软键盘
	 */
	public default void onKeyboardHide() {
	};

	/**
	 * 滚动至最后
	 */
	public default void onScrollEnd() {
	};

	/**
	 * 更新界面
	 */
	public void updateView();

	/**
	 * 数据变更
	 */
	public default void onDataChanged() {
	};

	/**
	 * Takes no argument, so a view learns only that something failed. Any message must reach it
	 * through another hook such as onShowToast or showResultMessage.
	 */
	public default void onError() {
	}

	/**
	 * 滑动事件
	 */
	public default void onSwipe() {

	};

	/**
	 * 打开弹窗
	 */
	public default void openDialog(int dialogType) {
	};

	/**
	 * 打开弹窗,并附加消息
	 */
	public default void openDialogWithMessage(int dialogType, String message) {
	};

	/**
	 * 打开用户弹窗
	 */
	public default void openUserDialog(UserForm user) {
	}

	/**
	 * 打开家族弹窗
	 */
	public default void openFamilyDialog(Family family) {
	}

	/**
	 * 打开群聊弹窗
	 */
	public default void openGroupDialog(GroupChat groupChat) {

	};

	/**
	 * 打开分享弹窗
	 */
	public default void openShareDialog(ShareParam shareParam) {
	}

	/**
	 * 自定义标题打开,通用Dialog
	 */
	public void openDialogWithTitle(String title);

	/**
	 * 开始录音
	 */
	public default void onVoiceStart() {
	};

	/**
	 * 结束录音
	 */
	public default void onVoiceStop() {
	};

	/**
	 * Takes no arguments, like onPlayStateChanged and onLayoutChanged below, so an override has to
	 * read the current media state from its own fields.
	 */
	public default void onMediaReady() {
	}

	/**
	 * Carries no new state, so an override must query the player itself; the default does nothing.
	 */
	public default void onPlayStateChanged() {
	}

	/**
	 * Empty default; an override receives no dimensions and must measure the layout itself.
	 */
	public default void onLayoutChanged() {
	}

	/**
	 * 显示结果
	 */
	public default void showResult(int result) {
	}

	/**
	 * 显示用户结果
	 */
	public default void showUserResult(UserForm user) {
	}

	/**
	 * 显示家族结果
	 */
	public default void showFamilyResult(Family family) {
	}

	/**
	 * 显示自定义结果提示
	 */
	public default void showResultMessage(String result) {
	}

	/**
	 * 通用整型传递
	 */
	public default void onCodeReceived(int code) {
	}

	/**
	 * 通用对象传递
	 */
	public default void onFormSubmitted(Form form) {
	}

	/**
	 * 用户对象跳转传递信息
	 */
	public default void onUserFormSubmitted(UserForm form) {
	}

	/**
	 * 视频对象跳转传递信息
	 */
	public default void onVideoFormSubmitted(VideoForm form) {
	}

	/**
	 * 基本修改个人信息
	 */
	public void onUserUpdated(User user);

	/**
	 * Receives the whole LiveRoomP, but the default drops it, so a view that shows room data must
	 * override this to stay current.
	 */
	public default void onLiveRoomUpdated(LiveRoomP liveRoom) {

	}

	/**
	 * 用户选项
	 */
	public default void onUserOptionSelected(UserOptionP user, String optionid) {

	}

	/**
	 * 家族选择
	 */
	public default void onFamilySelected(Family family) {
	}

	/**
	 * 家族操作完成
	 */
	public default void onFamilyActionDone(Family family, int optionType) {
	}

	/**
	 * 聊天群选择
	 */
	public default void onGroupChatSelected(GroupChat groupChat) {

	}

	/**
	 * 个人认证结果
	 */
	public default void onRealPersonAuthResult(RealPersonAuth auth) {

	}

	/**
	 * 分享对话请求
	 */
	public default void onShareRequested(ShareParam share) {

	}

	/**
	 * 抛球弹窗信息
	 */
	public default void onThrowBallInfo(ThrowBallDialogInfo dialogInfo) {

	}

	/**
	 * 语音房状态更新
	 */
	public default void onVoiceRoomUpdated(VoiceRoomBaseP voiceroom) {
	}

	/**
	 * Receives a NotificationHelper, but the default does nothing with it, so no notification
	 * action follows unless an implementer overrides this.
	 */
	public default void onNotificationReady(NotificationHelper notification) {

	}

	/**
	 * 点击取消
	 */
	public default void onCancel() {
	}

	/**
	 * 点击确认
	 */
	public default void onConfirm() {
	}

	/**
	 * 刷新完成
	 */
	public default void onRefreshDone() {
	}

	/**
	 * 验证通过
	 */
	public default void onCheckPassed() {
	}

	/**
	 * 加载更多
	 */
	public default void onLoadMore() {
	}

	/**
	 * 关闭弹窗
	 */
	public default void onCloseDialog() {
	}

	/**
	 * 完成
	 */
	public default void onComplete() {
	}

	/**
	 * 第二型提示
	 */
	public default void showToast2(String message) {

	}

	/**
	 * Distinct from onSwitchTab and onPageSelected. The three are unrelated empty defaults, so
	 * overriding one does not cover the others.
	 */
	public default void onTabChanged() {
	}

	/**
	 * 清空界面数据
	 */
	public void clearData();

	/**
	 * 自定义清空界面数据
	 */
	public default void clearDataFor(String dataName) {
	}

	/**
	 * 视图销毁回调
	 */
	public default void onDestroyView() {
	};

	/**
	 * 重新加载
	 */
	public void reload();

	/**
	 * 自定义重新加载
	 */
	public default void reloadWith(String type) {

	}

	/**
	 * 初始化接入
	 */
	public default void onAttach() {
	};

}
