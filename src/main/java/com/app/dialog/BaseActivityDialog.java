/*
 * Base for activities shown as floating dialogs: the subclass supplies a layout, and once content
 * is created the stored gravity, size and outside-touch flag are pushed onto the activity window.
 * The setters only store values, so they must be called before onCreateContent runs, or
 * applyWindowParams must be called again afterwards.
 */
package com.app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.BaseActivity;
import com.app.base.R;

import common.Defaults;

/**
 * 以弹窗形式显示的 Activity 基类：
 * 1. 支持 Activity 生命周期
 * 2. 支持设置弹窗位置（默认居中显示）
 * 3. 支持点击外部关闭
 */
public abstract class BaseActivityDialog extends BaseActivity {

    // 弹窗默认居中显示
    private int gravity = Gravity.CENTER;
    // 内容布局默认宽度及高度
    private int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean finishOnTouchOutside = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme has to be set before super.onCreate, which builds the window from the
        // current theme.
        setTheme(R.style.activity_dialog_style);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true); // 允许点击外部关闭（基础支持）
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        // 子类必须实现此抽象方法，指定内容布局 ID
        setContentView(getLayoutId());
        super.onCreateContent(bundle);
        applyWindowParams();
    }

    /**
     * 必须实现的方法：返回弹窗的内容布局 ID
     * @return 布局 ID（如 R.layout.dialog_custom）
     */
    protected abstract int getLayoutId();


    /**
     * 应用窗口参数
     */
    public void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = dialogWidth;
            attrs.height = dialogHeight;
            Defaults defaults = Defaults.DEFAULT;
            window.setAttributes(attrs);
            window.setGravity(gravity);
            // setLayout applies the same width and height again together with the gravity; the
            // defaults give a full-width, content-high, centered window.
            window.setLayout(dialogWidth, dialogHeight);
        }

        // Replaces the unconditional true from onCreate with the configured flag.
        setFinishOnTouchOutside(finishOnTouchOutside);
    }

    public final void setDialogGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void setCloseOnTouchOutside(boolean closeOnTouchOutside) {
        this.finishOnTouchOutside = closeOnTouchOutside;
    }
}
