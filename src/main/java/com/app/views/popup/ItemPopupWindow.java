/*
 * Shows a menu of PopupItem titles in a PopupWindow next to a point touched on an anchor view. The
 * constructor puts a touch listener on the anchor that records the raw coordinates of each
 * ACTION_DOWN. setData copies the items, then inflates, fills and measures the content so that
 * popupWidth and popupHeight are known. show uses those sizes with the recorded point to pick a
 * corner. A tap on a row comes back from PopupAdapter to onItemClick, which forwards it to the
 * listener and dismisses the window.
 */
package com.app.views.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenRelativeLayout;
import com.app.base.R;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在指定点 弹出菜单的控件
 */

public class ItemPopupWindow extends PopupWindow implements PopupAdapter.ItemClickCallback {
    //-----------------属性--------------------------------------------------------------------------
    private Context context;
    /**
     * Passed to showAtLocation as the window token, and the source of the recorded touch points.
     */
    private View anchorView;
    /**
     * Screen size used to split the screen into halves and to test whether the popup fits below
     * the touch point.
     */
    private Point screenSize;
    private AnsenRelativeLayout contentLayout;

    /**
     * Set by measuring in initView; they stay 0 until setData has run.
     */
    private int popupWidth, popupHeight;
    // 点击位置
    private int touchX, touchY;
    // popup相对于点击位置的偏移量
    private int offset = DisplayHelper.dp2px(10);
    // 重力
    private int gravity;
    /**
     * Set in the constructor; initView and PopupAdapter inflate from them.
     */
    private int itemLayoutRes, popupLayoutRes;

    private List<PopupItem> items;
    private PopupAdapter adapter;

    /**
     * May stay null; a row click then only dismisses the popup.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        // 点击事件
        void onItemClick(View v, int postion);

    }

    private boolean hasNoData = true;

    //-----------------功能--------------------------------------------------------------------------

    /**
     * 记录touch坐标
     */
    class TouchRecorder implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event is stored, and returning false leaves the gesture to the
            // anchor's own click and long-click handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen-based, the same space as screenSize.
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
            }
            return false;
        }
    }

    public ItemPopupWindow(Context context, View anchorView) {
        super(context);
        // 设置popupWindow在任何时候都能收回
        setOutsideTouchable(true);
        setFocusable(true);
        // PopupWindow on older Android versions only dismisses on outside touches and back presses
        // when it has a background drawable.
        setBackgroundDrawable(new BitmapDrawable());

        // 记录事件位置
        anchorView.setOnTouchListener(new TouchRecorder());

        this.context = context;

        this.anchorView = anchorView;

        this.screenSize = DisplayHelper.getScreenMetrics(context);
        this.items = new ArrayList<>();
        // With TOP | START, the x and y given to showAtLocation place the popup's top-left corner.
        this.gravity = Gravity.TOP | Gravity.START;
        // 初始化布局资源
        this.itemLayoutRes = R.layout.item_easy_popu;
        this.popupLayoutRes = R.layout.layout_easy_popup_window;

    }

    public int getOffset() {
        return offset;
    }

    public int getPopupLayoutRes() {
        return popupLayoutRes;
    }

    public void setOnItemClickListener2(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(View v, int postion) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, postion);
        }
        // Dismisses after forwarding, whether or not a listener is set.
        dismiss();
    }

    /**
     * 设置 数据
     * 调用方法前必须调用 setOnItemClickListener
     */
    public <T extends PopupItem> void setData(List<T> datas) {
        hasNoData = false;

        // Without a listener, an exception is created and caught only to print its stack trace;
        // the data is still loaded.
        if (itemClickListener == null) {
            try {
                throw new Exception("必须先调用 setOnItemClickListener()方法！对onItemClickListener进行初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Replaces the previous entries instead of appending to them.
        items.clear();
        items.addAll(datas);

        // Each call rebuilds the content view, the adapter and the measured size.
        initView();
    }


    private void initView() {
        //-----------------初始化contentview--------------------------------------------------------------------------
        contentLayout = (AnsenRelativeLayout) View.inflate(context, getPopupLayoutRes(), null);
        setContentView(contentLayout);

        //-----------------初始化pop--------------------------------------------------------------------------
        RecyclerView recyclerView = (RecyclerView) contentLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        adapter = new PopupAdapter(items, this);
        adapter.setLayoutRes(itemLayoutRes);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        /*测量*/
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentLayout.measure(w, h);
        popupWidth = contentLayout.getMeasuredWidth();
        popupHeight = contentLayout.getMeasuredHeight();
        setWidth(popupWidth);
        setHeight(popupHeight);
    }


    /**
     * The point must be in screen coordinates, the same space as the values the touch listener
     * records.
     */
    public void showAtPoint(Point tempPoint) {
        this.touchX = tempPoint.x;
        this.touchY = tempPoint.y;
        show();
    }

    /**
     * Picks one of four placements. If the touch is in the left half (x <= half the screen width),
     * the popup opens to the right of the point; otherwise its right edge sits on the point. If
     * touchY + popupHeight < screen height, it opens offset px below the point; otherwise its
     * bottom ends offset px above it. Example: on a 1080x1920 screen, a touch at (900, 1800) with
     * a 300x400 popup is in the right half, and 2200 >= 1920, so the top-left corner goes to (600,
     * 1400 - offset).
     */
    public void show() {
        // A second call while the popup is visible does nothing.
        if (isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            setBackgroundDrawable(new BitmapDrawable());
        }

        //--------------------弹窗的实现--------------------------------------------------------------------------

        if (touchX <= screenSize.x / 2) {
            // 左边弹窗
            // 向下
            if (touchY + popupHeight < screenSize.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(anchorView, gravity, touchX, touchY + getOffset());
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                // 向上
                showAtLocation(anchorView, gravity, touchX, touchY - popupHeight - getOffset());
            }
        } else {
            // 右边弹窗
            // 向下
            if (touchY + popupHeight < screenSize.y) {
                setAnimationStyle(R.style.Animation_top_right);
                // Subtracting popupWidth puts the popup's right edge at the touch point.
                showAtLocation(anchorView, gravity, touchX - popupWidth, touchY + getOffset());
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                // 向上
                showAtLocation(anchorView, gravity, touchX - popupWidth, touchY - popupHeight - getOffset());
            }
        }

    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Only delegates to PopupWindow.
        super.setOnDismissListener(onDismissListener);
    }
}
