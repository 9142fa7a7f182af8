/*
 * Incoming-call banner that attaches itself to the activity's content frame. init inflates the
 * given layout into this view and adds it with 10 dp side margins and a 30 dp top margin, still
 * hidden. bind fills in the name, avatar and call kind, wires the two buttons to the listener,
 * slides the banner in and arms an auto-hide timer. hide, reached from either button, the timer or
 * dismiss, clears the timer, plays the exit animation and detaches the view. As a result, init
 * must run again before the next bind.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

/**
 * The incoming-call banner shown over a voice room: it drops in from the top of the activity,
 * names the caller and offers accept or reject. It leaves by itself after 60 seconds.
 */
public class MlVideoTopTipView extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds.
     */
    private static final long AUTO_HIDE = 60_000;
    private CallTipListener callback;
    /**
     * Only compared with 3, to decide whether the remind line is shown.
     */
    private int scene;
    /**
     * Set by bind and cleared by hide and release; hide returns early when it is already false.
     */
    private boolean showing;
    private final ImageLoader imageLoader = new ImageLoader();
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MlVideoTopTipView(Context context) {
        super(context);
    }

    public MlVideoTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the banner layout into this view and puts it on top of the activity content.
     */
    public void init(int layoutId, AppCompatActivity activity) {
        // Clears children left by an earlier init so repeated calls do not stack two banner
        // layouts.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // A view that still has a parent cannot be added to another ViewGroup (addView throws), so
        // it is detached first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        // android.R.id.content is the activity's content frame; adding the view last places the
        // banner above the existing content.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, params);
        // Stays hidden until bind shows it.
        setVisibility(GONE);
    }

    /**
     * Only attaches the banner; it stays hidden until bind or show(AgoraDialog) runs.
     */
    public void show(int layoutId, AppCompatActivity activity) {
        init(layoutId, activity);
    }

    public void show(AgoraDialog call) {
        bind(call);
    }

    public void setCallBack(CallTipListener callback) {
        this.callback = callback;
    }

    /**
     * Scene 3 is a voice room: the banner warns that answering closes it.
     */
    public void setSence(int scene) {
        this.scene = scene;
    }

    public void bind(AgoraDialog call) {
        if (call == null) {
            return;
        }
        // When call.isICall() is true the receiver is shown, otherwise the sender. A null user
        // leaves the name and avatar as they were.
        User user = call.isICall() ? call.getReceiver() : call.getSender();
        if (user != null) {
            setText(R.id.tv_name, user.getNickname());
            ImageView avatar = findViewById(R.id.iv_avatar);
            if (avatar != null) {
                imageLoader.displayImage(user.getAvatar_url(), avatar);
            }
        }
        setText(R.id.tv_content, call.isAudio() ? "发来语音邀请…" : "发来视频邀请…");
        TextView remind = findViewById(R.id.tv_remind);
        if (remind != null) {
            // The remind line is visible only for scene 3; its text is set either way.
            remind.setVisibility(scene == 3 ? VISIBLE : GONE);
            remind.setText("接听后语音房会自动关闭");
        }
        View reject = findViewById(R.id.tv_cancel);
        View accept = findViewById(R.id.tv_confirm);
        if (reject != null) {
            // Each handler hides the banner before calling the listener, so the banner is already
            // detached when the listener reacts. A null listener only hides it.
            reject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (callback != null) {
                        callback.onReject();
                    }
                }
            });
        }
        if (accept != null) {
            accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (callback != null) {
                        callback.onAccept();
                    }
                }
            });
        }
        // showing is set before the timer is armed, so the timer's hide() does not return early.
        showing = true;
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in));
        // Removing before posting makes a second bind restart the 60 s count instead of queuing a
        // second timer.
        removeCallbacks(autoHide);
        postDelayed(autoHide, AUTO_HIDE);
    }

    private void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        hide();
    }

    /**
     * The timer is removed before the showing check, so a pending timer is dropped even when the
     * banner is already hidden.
     */
    public void hide() {
        removeCallbacks(autoHide);
        if (!showing) {
            return;
        }
        showing = false;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out));
        setVisibility(GONE);
        // Detaches the view, so the banner must go through init again before it can be shown.
        release();
    }

    /**
     * Detaches at once with no exit animation; it also clears showing, so a later hide returns
     * early.
     */
    public void release() {
        removeCallbacks(autoHide);
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface CallTipListener {
        void onReject();

        void onAccept();
    }

    /**
     * Adds no methods; a Callback can be passed wherever a CallTipListener is taken.
     */
    public interface Callback extends CallTipListener {
    }
}
