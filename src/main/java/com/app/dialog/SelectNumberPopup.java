/*
 * A focusable 132dp-wide popup listing SelectNumber entries, shown near the bottom-right of the
 * anchor's window. Each refreshAndShow filters the stored list by the selected number, pushes the
 * result into the NumberAdapter and shows the popup. Selection clicks go to the adapter's
 * listener, and closing goes through the overridden dismiss, which also calls this popup's own
 * OnDismissListener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;
import com.app.adapter.NumberAdapter;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectNumberPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private NumberAdapter adapter;
    private List<SelectNumber> numbers;
    private int selectedNumber = -1;
    private OnDismissListener dismissListener;

    public SelectNumberPopup(Context context, List<SelectNumber> list, int number) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_number, null);
        setContentView(contentView);
        setWidth(DisplayHelper.dp2px(132));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // A non-null background, together with setOutsideTouchable, lets outside touches dismiss
        // the popup.
        this.setBackgroundDrawable(new GradientDrawable());

        selectedNumber = number;
        numbers = list;
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NumberAdapter(context, numbers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only replaces the stored list; the adapter sees it on the next refreshAndShow.
     */
    public void setNumbers(List<SelectNumber> numbers) {
        this.numbers = numbers;
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void refreshAndShow(View anchor) {
        if (adapter != null) {
            adapter.setData(getFilteredNumbers());
            adapter.notifyDataSetChanged();
        }
        showAbove(anchor);
    }


    public void showAbove(View anchor) {
        // With BOTTOM gravity the y offset is measured up from the bottom. For a 48dp anchor it is
        // 78dp plus the navigation bar height, with a 10dp inset from the right edge.
        this.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, DisplayHelper.dp2px(10), (anchor.getMeasuredHeight() + DisplayHelper.dp2px(30)) + StatusBarHelper.getNavigationBarHeight(context));
    }

    public List<SelectNumber> getFilteredNumbers() {
        // A missing or empty list closes the popup and yields an empty list.
        if (numbers == null || numbers.isEmpty()) {
            dismiss();
            return new ArrayList<>();
        }
        List<SelectNumber> results = new ArrayList<>();
        // A selected number below 1 means no limit, and the stored list itself is returned rather
        // than a copy.
        if (getSelectedNumber() < 1) {
            return numbers;
        }
        // Otherwise only entries not above the selection remain: selected 5 over nums 1, 5 and 10
        // gives 1 and 5.
        for (SelectNumber number : numbers) {
            if (getSelectedNumber() >= number.getNum()) {
                results.add(number);
            }
        }
        return results;
    }

    @Deprecated
    public void setNumberSelectListener(NumberAdapter.OnNumberSelectListener listener) {
        adapter.setOnNumberSelectListener(listener);
    }

    @Deprecated
    public void setAdapterCallback(SelectNumberPopup.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnAdapterCallback(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Forwards the selection listener to the adapter, unlike the overload above, which stores a
     * dismiss listener.
     */
    public void setOnAdapterCallback(NumberAdapter.OnNumberSelectListener listener) {
        setOnNumberSelectListener(listener);
    }

    public void setOnNumberSelectListener(NumberAdapter.OnNumberSelectListener listener) {
        if (adapter != null) {
            adapter.setOnNumberSelectListener(listener);
        }
    }


    @Override
    public void dismiss() {
        // The custom listener runs after the window is gone, and it is separate from any listener
        // set through PopupWindow.setOnDismissListener.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    public interface OnDismissListener extends PopupWindow.OnDismissListener {
        void onDismiss();
    }

}
