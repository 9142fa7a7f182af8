/*
 * Abstract dialog that inflates a subclass-supplied layout in onCreate and sizes and positions its
 * window from the gravity, width and height given at construction. onCreate runs setupContentView,
 * then the onInit hook, then applyWindowParams, so onInit can find views in the inflated layout.
 * The remaining overrides repeat ActivityDialog's toast, progress and network forwarding to
 * satisfy BaseView, using the same soft activity reference.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.CoreActivity;
import com.app.helper.NetworkChecker;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.ui.ToastManager;
import com.app.util.Util;
import com.app.view.BaseView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 *自定义dialog
 */
public abstract class LayoutDialog extends ActivityDialog implements BaseView {
    /**
     * These three are set by the constructor and copied into the window attributes in onCreate;
     * nothing changes them afterwards.
     */
    private int gravity;
    private int width;
    private int height;

    public LayoutDialog(@NotNull Context context,int themeResId, int gravity, int width, int height) {
        super(context, themeResId);
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    // 默认参数构造：mask 中置位的参数使用默认值
    public LayoutDialog(Context context, int themeResId, int gravity, int width, int height, int mask, DefaultConstructorMarker marker) {
        // Each set bit replaces one argument with a fixed default: 2 the theme with base_dialog, 4
        // the gravity with 17, 8 the width and 16 the height with -2. For example mask 24 keeps
        // themeResId and gravity but passes -2 for width and height; mask 0 passes every argument
        // through.
        this(context, (mask & 2) != 0 ? R.style.base_dialog : themeResId, (mask & 4) != 0 ? 17 : gravity, (mask & 8) != 0 ? -2 : width, (mask & 16) != 0 ? -2 : height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must exist before onInit so that subclass lookups by id find the inflated
        // views.
        setupContentView();
        onInit();
        // Runs last, so any width, height or gravity that onInit wrote into the window attributes
        // is overwritten by the constructor values.
        applyWindowParams();
    }

    /**
     * Override to set the content some other way; the default inflates getLayoutId().
     */
    protected void setupContentView() {
        setContentView(getLayoutId());
    }

    protected void onInit(){
    }

    private final void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            // The values are written into the object returned by getAttributes; a null window or
            // null attributes skips sizing entirely.
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = width;
                attributes.height = height;
                attributes.gravity = gravity;
            }
        }
    }

    /**
     * Layout resource inflated by setupContentView.
     */
    public abstract int getLayoutId();

    @Override
    public void showToast(int msgResId) {
        Context context = getContext();
        String string = context.getResources().getString(msgResId);
        showToast(string);
    }

    @Override
    public void showToast(String msg) {
        showToastInternal(msg, -1, -1);
    }

    @Override
    protected void showToastInternal(final String str, int width, int height) {
        ToastManager.getInstance().showToast(RuntimeData.getInstance().getContext(), str, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, width, height);
    }

    @Override
    public void netUnable() {
        if (Util.isNetworkAvailable()) {
            return;
        }
        // The reference check goes through NetworkChecker.isNull; the fetched activity is still
        // null-checked because the SoftReference may already be cleared.
        if (NetworkChecker.isNull(activityRef)) {
            return;
        }
        CoreActivity core = activityRef.get();
        if (core == null) {
            return;
        }
        core.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String str) {
        hideProgress();
        if (!TextUtils.isEmpty(str)) {
            showToast(str);
        }
    }

    @Override
    public void hideProgress() {
        if (activityRef == null){
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.hideProgress();
    }

    @Override
    public void showProgress() {
        showProgress("", true);
    }

    @Override
    public void showProgress(String str, boolean z) {
        if (activityRef == null){
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.showProgress(str, z);
    }

    @Override
    public void showProgress(int msgResId, boolean cancelable, boolean canceledOnTouchOutside) {
        // As in the parent, the string is resolved before the reference checks; the third argument
        // is passed as the third parameter of core.showProgress.
        String string = getContext().getString(msgResId);
        if (activityRef == null){
            return;
        }
        CoreActivity core = (CoreActivity) activityRef.get();
        if (!Util.isActivityUseable((Activity) core)) {
            return;
        }
        core.showProgress(string, cancelable, canceledOnTouchOutside);
   }

}
