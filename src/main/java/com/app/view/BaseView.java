package com.app.view;

/**
 * Base contract for every screen; all callbacks default to no-ops, so presenters may call any of
 * them on any view.
 */
public interface BaseView {

    /**
     * 显示接收响应数据进度
     */
    default void showProgress() {
    }

    /**
     * 显示接收响应数据进度
     *
     * @param resId             资源id
     * @param force             是否强制取消
     * @param canceledOnTouchOutside     点击外部屏幕允许交互
     */
    default void showProgress(int resId,boolean force,boolean canceledOnTouchOutside) {
    }

    /**
     * 隐藏接收响应数据进度
     */
    default void hideProgress() {
    }

    /**
     * 显示吐司
     *
     * @param msg 吐司信息
     */
    default void showToast(String msg) {
    }

    /**
     * 显示吐司
     *
     * @param resId 吐司信息id
     */
    default void showToast(int resId) {
    }

    /**
     * 请求数据前启动
     */
    default void startRequestData() {
    }

    /**
     * 请求数据失败
     */
    default void requestDataFail(String message) {
    }

    /**
     * 请求数据结束
     */
    default void requestDataFinish() {
    }

    /**
     * 网络不可用
     * 处理网络不可用
     */
    default void netUnable() {

    }

    /**
     * 网络不可用,吐司提示
     * 处理网络不可用
     */
    default void netUnablePrompt() {

    }


}
