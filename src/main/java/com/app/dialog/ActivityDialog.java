/*
 * Base dialog that forwards progress, toast and network-state requests to its host CoreActivity.
 * The activity is held through a SoftReference, so the dialog does not keep it strongly reachable.
 * show and dismiss bind and unbind the dialog with whatever activity RuntimeData reports as
 * current, and a dismissed flag makes dismiss run once per show. dismissSafely wraps dismiss and,
 * when finishOnDismiss is set, drops the activity reference and calls onDismissed 500 ms later.
 * Subclasses hook in through getPresenter, whose presenter is destroyed when the window detaches,
 * and through onLayoutReady, which runs after the first layout pass.
 */
package com.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.executor.ThreadPoolManager;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.ui.ToastManager;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class ActivityDialog extends Dialog {

    /**
     * Only read by isCancelable and never reassigned in this class, so isCancelable returns true
     * whatever Dialog.setCancelable was given.
     */
    private boolean cancelable = true;

    /**
     * Set by dismiss and cleared by show; it lets dismiss and dismissSafely return early on
     * repeated calls, and subclasses can read it through isDismissed.
     */
    private boolean dismissed = false;
    /** 为true时dismissSafely会释放activity引用并延迟回调onDismissed,默认false */
    protected boolean finishOnDismiss = false;
    /**
     * Null when the constructor's context was not a CoreActivity, or after dismissSafely with
     * finishOnDismiss; every forwarding method returns early then, and get() can also yield null
     * once the referent is reclaimed.
     */
    protected SoftReference<CoreActivity> activityRef = null;

    @SuppressLint("NewApi")
    public ActivityDialog(final Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof CoreActivity) {
            activityRef = new SoftReference<CoreActivity>((CoreActivity) context);
        }

        // The returned presenter is not kept; a subclass override runs here before that subclass's
        // own field initializers have executed.
        getPresenter();

        // Looked up on the dialog's window; the listener fires after the first layout of this
        // content and then removes itself, so onLayoutReady runs once per dialog instance, not on
        // every show.
        final View contentView = (View) findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases use the
                // deprecated name with the same effect.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                onLayoutReady();
            }
        });
    }

    public void showToast(int msgResId) {
        Context context = getContext();
        String msg = context.getResources().getString(msgResId);
        showToast(msg);
    }

    /** 显示提示文案 */
    public void showToast(String msg) {
        showToastInternal(msg, -1, -1);
    }

    protected void showToastInternal(final String str, int width, int height) {
        ToastManager.getInstance().showToast(RuntimeData.getInstance().getContext(), str,
                R.layout.toast_msg,
                R.id.txt_toast_message,
                Gravity.CENTER, width, height);
    }

    /** 网络不可用时提示 */
    public void netUnable() {
        // Returns at once while the network is reported available; only when it is not does the
        // host activity's netUnable run.
        if (Util.isNetworkAvailable()) {
            return;
        }
        if (activityRef == null) {
            return;
        }
        final CoreActivity core = (CoreActivity) activityRef.get();
        if (core == null) {
            return;
        }
        core.netUnable();
    }

    /**
     * 网络不可用提示
     */
    public void netUnablePrompt() {
        // Hides the host activity's progress first, then shows the net_unable_prompt string as a
        // toast.
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void startRequestData() {
        showProgress();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void requestDataFail(String errmsg) {
        hideProgress();
        // Null or empty messages only hide the progress; no toast is shown.
        if (!TextUtils.isEmpty(errmsg)) {
            showToast(errmsg);
        }
    }

    /** 隐藏进度条 */
    public void hideProgress() {
        if (activityRef == null) {
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        // The referent is checked with Util.isActivityUseable before any call reaches it.
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.hideProgress();
    }

    /** 默认的显示进度条 */
    public void showProgress() {
        showProgress("", true);
    }

    /**
     * @param hintString
     *            提示
     * @param cancelable
     *            是否可以被取消
     */
    public void showProgress(String hintString, boolean cancelable) {
        if (activityRef == null) {
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.showProgress(hintString, cancelable);
    }

    /**
     * @param hintStringId
     *            提示stringRes
     * @param cancelable
     *            是否可以被取消
     */
    public void showProgress(int hintStringId, boolean cancelable, boolean diagCancelable) {
        // The string is resolved before the reference checks, so the resource id is looked up even
        // when no activity receives it.
        String msg = getContext().getString(hintStringId);
        if (activityRef == null) {
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.showProgress(msg, cancelable, diagCancelable);
    }

    @SuppressWarnings("unused")
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * finishOnDismiss为true时,dismissSafely后延迟回调
     */
    public void onDismissed(){}

    @SuppressWarnings("unused")
    @Deprecated
    public void onLegacyDismiss() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getPresenter is called anew on each detach; with the default null nothing is destroyed,
        // and a dialog shown twice calls onDestroy twice.
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }

    /**
     * 关闭弹窗;finishOnDismiss = true时释放activity引用并延迟回调onDismissed
     */
    public void dismissSafely() {
        try {
            // This return leaves the whole method, so a second call skips the finishOnDismiss
            // block and onDismissed is scheduled at most once per show.
            if (dismissed) {
                return;
            }
            // Exceptions from dismiss are printed and swallowed so the reference cleanup below
            // still runs.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once the reference is cleared, all progress and network forwarding does nothing, and
        // onDismissed runs on the main executor 500 ms later.
        if (finishOnDismiss) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            ThreadPoolManager.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    onDismissed();
                }
            }, 500);
        }
    }

    @Override
    public synchronized void dismiss() {
        // Repeat calls within one show return here, so hideProgress and unBindDialog run once.
        if(dismissed){
            return;
        }
        // dismissSafely calls dismiss before clearing activityRef, so progress is still hidden on
        // that path.
        hideProgress();
        // Unbinds from the activity RuntimeData reports as current now, which may differ from
        // activityRef's activity if another screen came to the front after show.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).unBindDialog(this);
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when super.dismiss threw, so later calls do not retry the dismissal.
        dismissed = true;
    }

    @Override
    public synchronized void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("dialog","显示异常show " + e.getMessage());
        }
        // Reset even if super.show threw, so a later dismiss will still run its cleanup.
        dismissed = false;
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).bindDialog(this);
        }
    }

    /**
     * Null views are ignored, so callers can pass findViewById results for ids missing from the
     * layout.
     */
    protected final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    protected final void setViewVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    /**
     * false maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    protected final void setViewVisible(View view, boolean visible) {
        setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    protected final void setViewClick(View view, View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    /**
     * Subclasses return their presenter here; onDetachedFromWindow calls onDestroy on it.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Called once, after the content view's first global layout, when view sizes are known.
     */
    protected void onLayoutReady() {

    }

    public boolean isDismissed() {
        return dismissed;
    }
}
