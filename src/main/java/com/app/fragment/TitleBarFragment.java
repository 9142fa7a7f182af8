/*
 * Base fragment with title-bar helpers, toast helpers, a hook for activity-result registration, a
 * first-visible network-request hook and JSON argument passing. Title-bar views are looked up in
 * the inherited rootView by fixed ids, mostly on first use, so setRootView must run before any
 * title helper. Toasts go through ToastManager using the inherited activity's Application and do
 * nothing when activity is null. Arguments travel as one string under the "params" key of the
 * arguments Bundle: setParams writes JSON with fastjson, getParams parses it back, and the Str
 * variants pass the raw string.
 */
package com.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.ui.ToastManager;
import com.app.view.ActivityResultListener;

/**
 * fragment基类
 */

public abstract class TitleBarFragment extends BaseFragment2 implements ActivityResultListener {
    /**
     * Filled by the load methods and left null when the layout has no matching id, which is why
     * callers check for null before use.
     */
    protected TextView btnLeft = null, btnRight = null;
    protected ImageView ivLeft = null, ivRight = null;
    /**
     * The click areas around the icons or text. Every listener set by the setters below is
     * attached to both the control and its area.
     */
    protected View viewLeft = null, viewRight = null;
    /**
     * 是否是第一次显示当前页面
     */
    private boolean firstVisible = true;

    /**
     * The hook runs only when the host is a SimpleCoreActivity; subclasses override
     * onRegisterActivityResult to register with it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) activity);
        }
    }

    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    /**
     * 第一次显示时执行网络请求
     */
    public void firstVisibleNetRequest() {
    }


    ///////////////////////网络请求相关//////////////////////////////

    /**
     * 开始请求数据
     */
    public void startRequestData() {

    }

    /**
     * 提示网络不可用
     */
    public void netUnable() {
        // Passes the prompt to the current CoreActivity held by RuntimeData, and does nothing when
        // there is none.
        CoreActivity aty = RuntimeData.getInstance().getCurrentCoreActivity();
        if (aty == null) return;
        aty.netUnable();
    }

    /**
     * 网络未连接提示
     */
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * A null or empty message only hides the progress, with no toast shown.
     */
    public void requestDataFail(String errMsg) {
        hideProgress();
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg);
        }
    }
    @Override
    public void showToast(int res_id) {
        if (activity == null)
            return;

        showToast(activity.getResources().getString(res_id));
    }

    @Override
    public void showToast(String msgStr) {
        // The -1, -1 offsets are the same defaults the top and bottom variants pass.
        showToast(msgStr, -1, -1);
    }

    protected void showToast(String msgStr, int heightOffset, int widthOffset) {
        if (activity == null)
            return;
        ToastManager.getInstance()
                .showToast(activity.getApplication(), msgStr, R.layout.toast_msg,
                        R.id.txt_toast_message, Gravity.CENTER, heightOffset, widthOffset);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag clears only on the first call with isVisibleToUser true, so a call with
        // false does not count as the first display.
        if (firstVisible && isVisibleToUser) {
            //打开界面，第一次可见时执行网络请求
            firstVisible = false;
            firstVisibleNetRequest();
        }
    }

    /**
     * 显示带图片的toast
     */
    protected void showToastDrawableLeft(String msgStr, int imageId, int W, int H, int type) {
        // Unlike the other toast helpers, this one has no null check and passes the activity
        // itself, so activity must be non-null here.
        ToastManager.getInstance().showImageToast(activity, msgStr, R.layout.toast_msg_and_img,
                R.id.txt_toast_message, imageId, W, H, type);
    }

    /**
     * 展示吐司，吐司的位置显示在底部
     */
    protected void showToastBottom(final String message) {
        showToastBottom(message, -1, -1);
    }

    /**
     * 展示吐司，吐司的位置显示在底部
     *
     * @param offsetY Y轴的偏移
     * @param offsetX X轴的偏移
     */
    protected void showToastBottom(final String message, final int offsetY, final int offsetX) {
        if (activity == null)
            return;

        ToastManager.getInstance().showToast(activity.getApplication(), message, R.layout.toast_msg,
                R.id.txt_toast_message, Gravity.BOTTOM, offsetY, offsetX);
    }

    /**
     * 展示吐司，吐司的位置显示在顶部
     */
    protected void showToastTop(final String message) {
        showToastTop(message, -1, -1);
    }

    /**
     * 展示吐司，吐司的位置显示在顶部
     */
    protected void showToastTop(final String message, final int offsetY, final int offsetX) {
        if (activity == null)
            return;

        ToastManager.getInstance().showToast(activity.getApplication(), message, R.layout.toast_msg,
                R.id.txt_toast_message, Gravity.TOP, offsetY, offsetX);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置viewroot
     */
    protected void setRootView(final View view) {
        // Every lookup below goes through rootView, so until this is set they return null or do
        // nothing.
        rootView = view;
    }

    /**
     * 加载左边第一个按钮
     */
    protected void loadLeftButton() {
        // Looked up once and cached, while loadRightButton looks its view up again on every call.
        if (btnLeft == null) {
            View view = findViewById(R.id.btn_top_left);
            if (view != null) {
                btnLeft = (TextView) view;
                // The button and image loaders share the same area id, so viewLeft ends up as the
                // same view whichever loader ran.
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    /**
     * 加载右边第一个按钮
     */
    protected void loadRightButton() {
        View view = findViewById(R.id.btn_top_right);
        if (view != null) {
            btnRight = (TextView) view;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    /**
     * 加载左边图片
     */
    protected void loadLeftImageView() {
        if (ivLeft == null) {
            View view = findViewById(R.id.iv_top_left);
            if (view != null) {
                ivLeft = (ImageView) view;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    /**
     * 加载右边图片
     */
    protected void loadRightImageView() {
        View view = findViewById(R.id.iv_top_right);
        if (view != null) {
            ivRight = (ImageView) view;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected TextView setTitle(final int res_id) {
        if (rootView == null)
            return null;

        // Only rootView is checked: the layout must contain txt_top_center, or the setText below
        // fails on null.
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_top_center);
        txtTitle.setText(res_id);
        return txtTitle;
    }

    protected TextView setTitle(final String title) {
        if (rootView == null)
            return null;

        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_top_center);

        txtTitle.setText(title);
        return txtTitle;
    }

    /**
     * 显示左边返回按钮
     */
    protected void showLeftBack(final View.OnClickListener clickListener) {
        setLeftPic(R.mipmap.icon_title_back, clickListener);
    }

    /**
     * 设置左边图标
     */
    protected void setLeftPic(final int res_id, final View.OnClickListener clickListener) {
        loadLeftImageView();
        // With no iv_top_left in the layout, nothing happens. The icon is set as a background, not
        // as the image source.
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setBackgroundResource(res_id);
            // A null listener keeps whatever listeners the icon and area already have. A non-null
            // one needs view_top_left in the layout.
            if (clickListener != null) {
                ivLeft.setOnClickListener(clickListener);
                viewLeft.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 右边图标这一块儿的区域都触发
     */
    protected void showRightClick(final View.OnClickListener clickListener) {
        if (rootView == null)
            return;

        // Requires view_top_right in the layout; a null listener clears the area's click handler.
        rootView.findViewById(R.id.view_top_right).setOnClickListener(clickListener);
    }

    /**
     * 设置右边图标
     */
    protected void setRightPic(final int res_id, final View.OnClickListener clickListener) {
        loadRightImageView();
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);

            ivRight.setBackgroundResource(res_id);
            if (clickListener != null) {
                ivRight.setOnClickListener(clickListener);
                viewRight.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 设置右边文字
     */
    protected void setRightText(final int res_id, final View.OnClickListener clickListener) {
        // Resolves the string with the inherited getResString and then uses the String overload.
        setRightText(getResString(res_id), clickListener);
    }

    /**
     * Requires btn_top_right in the layout, because btnRight is used without a null check. The
     * size goes through TextView.setTextSize, which reads it as sp, and fake bold is switched off.
     */
    protected void setRightTextColor(final int color, final float fontSize) {
        loadRightButton();
        btnRight.setTextColor(color);
        btnRight.setTextSize(fontSize);
        btnRight.getPaint().setFakeBoldText(false);
    }

    /**
     * Does not load the button, so btnRight must already be set by an earlier setRightText or
     * setRightTextColor call.
     */
    protected void setRightTextColor(final int color) {
        btnRight.setTextColor(color);
    }

    /**
     * 设置右边文字
     */
    protected void setRightText(final String text, final View.OnClickListener clickListener) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(text);
            if (clickListener != null) {
                btnRight.setOnClickListener(clickListener);
                viewRight.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(final int id) {
        if (rootView == null)
            return null;

        return (T) rootView.findViewById(id);
    }

    /**
     * Replaces the fragment's whole arguments Bundle with a new one holding only the JSON. Any
     * exception, from serialization or from setArguments, is ignored and the arguments stay as
     * they were.
     */
    public static <T> void setParams(final Fragment fragment, final T t) {
        if (fragment == null || t == null)
            return;

        try {
            String params = JSON.toJSONString(t);
            Bundle bundle = new Bundle();
            bundle.putString("params", params);
            fragment.setArguments(bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when there is no Bundle, when the string is empty, or when parsing into clazz
     * fails.
     */
    public <T> T getParams(final Class<T> clazz) {
        Bundle bundle = getArguments();
        if (bundle == null)
            return null;
        String params = bundle.getString("params");
        if (TextUtils.isEmpty(params))
            return null;

        try {
            T obj = JSON.parseObject(params, clazz);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An empty string is ignored. The raw string goes under the same key, so getParams can parse
     * it later if it is JSON.
     */
    public static void setParamStr(final Fragment fragment, final String paramStr) {
        if (fragment == null || TextUtils.isEmpty(paramStr))
            return;

        try {
            Bundle bundle = new Bundle();
            bundle.putString("params", paramStr);
            fragment.setArguments(bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string, never null, when there are no arguments or no value.
     */
    public String getParamStr() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return "";
        String params = bundle.getString("params");
        if (TextUtils.isEmpty(params))
            return "";

        return params;
    }
}
