/*
 * Keeps the host activity only while attached, so after detach the helpers do nothing instead of
 * touching a finished activity.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.activity.CoreActivity;

/**
 * Fragment base of TitleBarFragment: the host activity, the root view (set by the subclass) and
 * toast / progress helpers.
 */
public class BaseFragment2 extends Fragment {
    protected Activity activity;
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getActivity is non-null from onAttach onward; the field is cleared again in onDetach.
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public String getResString(int resId) {
        // Returns "" when detached, which showToast then treats as nothing to show.
        return activity == null ? "" : activity.getResources().getString(resId);
    }

    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    public void showToast(String msg) {
        if (activity != null && !TextUtils.isEmpty(msg)) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideProgress() {
        // Only a CoreActivity host has progress to hide; other hosts are ignored.
        if (activity instanceof CoreActivity) ((CoreActivity) activity).hideProgress();
    }
}
