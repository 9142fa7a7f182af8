/*
 * Shows a notification banner that slides in at the top of an activity and leaves on its own or on
 * an upward fling. show inflates the given layout into this view and adds the view to the
 * activity's content area. show must run before bindNotify, which looks up child views from that
 * layout, and before removeFromParent, which needs the stored content parent. bindNotify fills the
 * views and plays the in animation; when it ends, message 1 is posted to the handler, and after
 * the notify's duration the handler runs slideOut, which plays the out animation and then detaches
 * the view. Taps open the notify's click URL.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppServiceFacade;
import com.app.model.protocol.bean.Notify;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {
    private Handler handler;
    private GestureDetector gestureDetector;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;
    private String clickUrl;
    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;
    private ViewGroup contentParent;
    private final int type = 1;
    /**
     * Only setShow and removeFromParent change this; show does not set it.
     */
    private boolean shown = false;

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the constructing thread's looper; message 1 is the auto-dismiss timer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    slideOut();
                }
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.i("devuser", "TopTipView onClick");
                // With an empty click URL a tap only logs.
                if (!TextUtils.isEmpty(clickUrl)) {
                    AppServiceFacade.getFacade().openUrl(clickUrl);
                }
            }
        };

        imageLoader = new ImageLoader(-1);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    /**
     * 添加到页面内容区域
     */
    public void show(int layoutId, AppCompatActivity activity) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int x = DisplayHelper.dp2px(10);//dp转换为px
        // Sets 10dp margins on both sides; the 30dp top margin on the next line replaces the 0 top
        // set here.
        params.setMargins(x, 0, x, 0);
        params.topMargin = DisplayHelper.dp2px(30);
        // Because a root is given and the result is attached, inflate returns that root, so view
        // is this TopTipView itself; the click listener and the addView below apply to the whole
        // banner.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        view.setOnClickListener(clickListener);
        contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        contentParent.addView(view, params);
    }

    /**
     * 绑定数据
     */
    public void bindNotify(final Notify notify) {
        this.clickUrl = notify.getClick_url();
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // The two normal styles show the auth badge when real_person_status is 1 and the noble
        // icon when its URL is set. Other styles use the avatar block instead.
        if (notify.isNormalStyleTwo() || notify.isNormalStyleOne()) {
            //  认证图标和贵族图标
            ImageView authView = (ImageView) findViewById(R.id.iv_auth);
            ImageView nobleIconView = (ImageView) findViewById(R.id.iv_noble);
            if (authView != null) {
                if (notify.getReal_person_status() == 1) {
                    authView.setVisibility(VISIBLE);
                } else {
                    authView.setVisibility(GONE);
                }
            }
            if (nobleIconView != null) {
                if (TextUtils.isEmpty(notify.getNoble_icon())) {
                    nobleIconView.setVisibility(GONE);
                } else {
                    nobleIconView.setVisibility(VISIBLE);
                    imageLoader.displayImage(notify.getNoble_icon(), nobleIconView);
                }
            }
        } else {
            ImageView iv_avatar2 = (ImageView) findViewById(R.id.iv_avatar_two);
            if (TextUtils.isEmpty(notify.getAvatar_url())) {
                findViewById(R.id.fl_avatar).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fl_avatar).setVisibility(View.VISIBLE);
                // Throw-ball notifies show the second avatar view and others the first; both views
                // are loaded with the same URL below.
                if (notify.isThrowBall()) {
                    iv_avatar.setVisibility(GONE);
                    iv_avatar2.setVisibility(View.VISIBLE);
                } else {
                    iv_avatar.setVisibility(View.VISIBLE);
                    iv_avatar2.setVisibility(GONE);
                }
            }
            // Runs even when fl_avatar has just been hidden for an empty URL.
            imageLoader.displayImage(notify.getAvatar_url(), iv_avatar2);
        }
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        if (titleText != null) {
            titleText.setText(Html.fromHtml(notify.getTitle()));
        }
        if (contentText != null) {
            contentText.setText(Html.fromHtml(notify.getContent()));
            // The content view is only ever hidden here, never made visible again.
            if (TextUtils.isEmpty(notify.getContent())) {
                contentText.setVisibility(GONE);
            }
        }
        if (confirmButton != null) {
            confirmButton.setText(notify.getButton_content());
        }
        if (iv_avatar != null) {
            imageLoader.displayImage(notify.getAvatar_url(), iv_avatar);
        }
        // tv_confirm is looked up by id again here, so it must exist in every layout passed to
        // show, even though confirmButton is null-checked above.
        if (TextUtils.isEmpty(notify.getButton_content())) {
            findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Duration is in seconds: a value of 5 posts message 1 after 5000 ms, counted from
                // the end of the in animation.
                handler.sendEmptyMessageDelayed(1, notify.getDuration() * 1000);
            }
        });
        startAnimation(animation);
    }

    /**
     * 执行退出动画
     */
    private void slideOut() {
        // Drops any pending timer message, so an exit started by a fling is not followed by a
        // second one from the timer.
        handler.removeMessages(1);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeFromParent();
            }
        });
        startAnimation(animation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("devuser", "dispatchTouchEvent");
        gestureDetector.onTouchEvent(ev);

        super.dispatchTouchEvent(ev);

        return true;
    }


    public void removeFromParent() {
        shown = false;
        contentParent.removeView(this);
    }

    public boolean isShowing() {
        return shown;
    }

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x1 = e1.getX();
        float x2 = e2.getX();
        float y1 = e1.getY();
        float y2 = e2.getY();
        MLog.i("devuser", "beginX:" + x1 + " endX:" + x2 + " beginY:" + y1
                + " endY:" + y2 + " velocityY:" + velocityY);
        if (y1 - y2 > 50 && Math.abs(velocityY) > 0) {
            Log.i("devuser", velocityX + "上滑");
            slideOut();
        }
        return false;
    }
}
