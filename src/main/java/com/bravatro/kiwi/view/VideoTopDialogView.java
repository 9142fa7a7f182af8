/*
 * Shows an incoming voice or video call as a banner that slides down from the top of the current
 * activity and lets the user answer or ignore it. attachTo must run first: it creates the
 * CallPresenter, inflates the layout into this view and adds it to the activity's content root,
 * which removeSelf later uses. showIncoming binds the caller's data and plays the enter animation,
 * after which a one-minute auto-hide is queued; the buttons, a tap on the body or an upward fling
 * all end in hide. The CallView callbacks onAccept and onReverseCall fill in the stored dialog and
 * open the full call dialog through CallDialogManager.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.app.activity.BaseActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHost;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.app.xagoravideo.AgoraEngineManager;
import com.bravatro.presenter.CallPresenter;
import com.bravatro.kiwi.R;
import com.bravatro.iview.CallView;

/**
 * 从顶部下拉进入
 */
public class VideoTopDialogView extends FrameLayout implements GestureDetector.OnGestureListener, CallView {

    private final int viewType = 1;
    private TextView cancelButton;   //忽略
    private TextView confirmButton;  //接听
    private TextView nameText;
    private TextView contentText;
    private TextView remindText;
    private ViewGroup parentView;
    /**
     * True from the end of the enter animation until the exit animation starts or the view is
     * removed.
     */
    private boolean showing = false;

    /**
     * Set only by the answer button; it stops the exit animation from sending a reject.
     */
    private boolean accepted = false;
    private DialogCallback callBack;
    private CallPresenter presenter;
    private AgoraDialog dialog;
    private int scene;
    /**
     * Message 1 is the timed auto-hide, queued once the banner is fully shown.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;

                default:
                    break;
            }
        }
    };

    public VideoTopDialogView(Context context) {
        this(context, null);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void attachTo(int layoutView, AppCompatActivity activity) {

        getPresenter();
        // Full width minus 10dp on each side, 30dp below the top of the content area.
        LayoutParams rparams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int offs = DisplayHelper.dp2px(10);
        rparams.leftMargin = offs;
        rparams.rightMargin = offs;
        rparams.topMargin = DisplayHelper.dp2px(30);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated into this view, so mainView is this view itself; a tap on its
        // body goes to the same click handler as the buttons.
        View mainView = layoutInflater.inflate(layoutView, this);
        mainView.setOnClickListener(clickListener);
        parentView = activity.findViewById(android.R.id.content);
        parentView.addView(mainView, rparams);

    }

    public void showIncoming(AgoraDialog dialog) {
        this.dialog = dialog;
        bindData(dialog, 0);
    }

    public void bindData(AgoraDialog dialog, int scene) {
        ImageView avatarImage = findViewById(R.id.iv_avatar);
        ImageView nobleImage = findViewById(R.id.iv_noble);
        TextView ageText = findViewById(R.id.tv_age);
        AutoSvgaImageView tag = findViewById(R.id.svga_tag);
        LevelView lvSilverMedal = findViewById(R.id.lv_silver_medal);
        nameText = findViewById(R.id.tv_name);
        contentText = findViewById(R.id.tv_content);
        remindText = findViewById(R.id.tv_remind);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        User user = dialog.getSender();
        nameText.setText(user.getShowName());
        contentText.setText(dialog.isAudio() ? "发来语音邀请…" : "发来视频邀请…");
        // The live-room reminder depends on the engine mode or the scene argument, while the
        // voice-room reminder reads the field set by setSence; showIncoming passes scene 0, so
        // there only the mode and that field count.
        if (AgoraEngineManager.getInstance().getMode() == 2 || scene == 2) {
            remindText.setText("接听后直播间会自动关闭");
        } else if (this.scene == 3) {
            remindText.setText("接听后语音房会自动关闭");
        } else {
            remindText.setVisibility(View.GONE);
        }
        ageText.setText(user.getAge());
        ageText.setSelected(user.isMan());
        bindTag(tag, user.getTag());
        lvSilverMedal.setLevel(user.getFortune_level_info());
        imageLoader.load(user.getAvatar_url(), avatarImage);
        imageLoader.load(user.getNoble_icon_url(), nobleImage);
        // Reset for each bound call so an earlier answer does not suppress the reject for this
        // one.
        accepted = false;
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);//要执行的动画
        // 添加动画监听器
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // 60_000 ms, so an unanswered banner hides after one minute, which also sends the
                // reject.
                hideHandler.sendEmptyMessageDelayed(1, 60_000);
                showing = true;
            }
        });
        startAnimation(animation);
    }

    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * A null tag hides the view; otherwise the image is loaded, as SVGA or as a plain image, only
     * when the tag view is not already shown.
     */
    private void bindTag(AutoSvgaImageView tage, TagInfo info) {
        if (info == null) {
            tage.setVisibility(GONE);
            return;
        }
        if (tage != null && !tage.isShown()) {
            tage.setVisibility(VISIBLE);
            if (info.isSvga()) {
                tage.loadSvga(info.getTag_url());
            } else {
                imageLoader.load(info.getTag_url(), tage);
            }
        }
    }

    public void hide() {
        hide(false);
    }


    public void hide(boolean isNow) {

        if (hideHandler != null) {
            // Drops any pending auto-hide so it cannot fire again after this hide.
            hideHandler.removeMessages(1);
        }
        // Immediate removal skips the animation and so sends no reject.
        if (isNow) {
            removeSelf();
            return;
        }
        //隐藏时自带的动画效果
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);//要执行的动画
        // 添加动画监听器
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Rejects on the way out unless the answer button was pressed, so ignoring, timing
                // out, flinging and tapping the body all decline the call.
                if (dialog != null && !accepted) {
                    presenter.sendAction(dialog.getId(), "reject");
                }
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeSelf();
            }
        });
        startAnimation(animation);
    }

    public boolean hideIfSameDialog(AgoraDialog dialog) {
        // Ids are compared with TextUtils.equals; returns true only when the shown call matched
        // and its hide was started.
        if (dialog != null && this.dialog != null
                && TextUtils.equals(dialog.getId(), this.dialog.getId())) {
            hide();
            return true;
        }
        return false;
    }

    private GestureDetector gestureDetector;

    // 在这个方法中设置拦截点击事件，false为不拦截，true为拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("ansen", "dispatchTouchEvent");
        // Every event goes to the gesture detector first, so a fling is seen even when a child
        // button handles the touch; returning true marks the whole gesture as handled by this
        // banner.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                // Ignore sends a reject and also dismisses any open call dialog host.
                if (dialog != null) {
                    presenter.sendAction(dialog.getId(), "reject");
                }
                if (CallDialogHost.instance != null) {
                    CallDialogHost.instance.dismiss();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // Set before hide so the exit animation does not reject this call.
                accepted = true;
                if (dialog != null) {
                    presenter.sendAction(dialog.getId(), "accept");
                }
            }
            // Reached for every click, including taps on the banner body, which match neither
            // button.
            hide();
        }
    };

    public void removeSelf() {
        showing = false;
        // parentView is set only by attachTo, so this needs attachTo to have run.
        parentView.removeView(this);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShow(boolean isShow) {
        showing = isShow;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 快速滑动（快速移动）
     * 调用: 当用户的手指在触摸屏幕时有甩的动作，判断是在规定的时间内。
     * 返回: 当执行一个后up动作触发.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        float x = e1.getX() - e2.getX();
        // Start minus end Y is positive for an upward swipe: a finger going down at 200 px and up
        // at 150 px gives 50, over the 30 px threshold, so the banner hides.
        float y = e1.getY() - e2.getY();
        if (y > 30) {
            hide();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * 用户按下触摸屏时，由一个MotionEvent ACTION_DOWN触发
     */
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

    public void setSence(int from) {
        this.scene = from;
    }

    public CallPresenter getPresenter() {
        // Created once and reused; attachTo calls this so the buttons can send actions.
        if (null == presenter) {
            presenter = new CallPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void showToast(String msg) {
        // Toasts and progress are shown through the current activity and do nothing unless it is a
        // BaseActivity.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(msg);
        }
    }

    @Override
    public void showToast(int resId) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(getContext().getString(resId));
        }
    }

    @Override
    public void showProgress(int msgId, boolean isCancelable, boolean flag) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(msgId, isCancelable, flag);
        }
    }

    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onAccept(AgoraDialog info) {
        // Copies the reply's token, channel and guess flag into the call already shown, which must
        // still be set, before opening the call.
        dialog.setAction("accept");
        dialog.setToken(info.getToken());
        dialog.setChannel_no(info.getChannel_no());
        dialog.setIs_support_guess(info.isIs_support_guess());
        acceptCall();
    }

    @Override
    public void onCancel() {
        hide();
    }

    @Override
    public void onReverseCall(AgoraDialog info) {
        // A closed call is not reopened.
        if (dialog.isClose()) {
            return;
        }
        // An empty action in the reply keeps the current one.
        if (!TextUtils.isEmpty(info.getAction())) {
            dialog.setAction(info.getAction());
        }
        dialog.setToken(info.getToken());
        dialog.setChannel_no(info.getChannel_no());
        // Sender and receiver are swapped and the call is marked reversed, so the call dialog sees
        // the roles exchanged.
        User sender = dialog.getReceiver();
        dialog.setReceiver(dialog.getSender());
        dialog.setSender(sender);
        dialog.setReverseCall(true);
        acceptCall();
    }

    private boolean accepting;

    private void acceptCall() {
        // Marks an accept in progress; startCall checks it to decide between opening the call and
        // clearing state.
        accepting = true;
        if (callBack != null) {
            callBack.onDialogAccepted();
        }
        // While the engine is still preparing, opening the call waits 300 ms; otherwise it happens
        // at once.
        if (AgoraEngineManager.getInstance().isPreparing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCall();
                }
            }, 300);
        } else {
            startCall();
        }
    }

    private void startCall() {
        if (accepting && dialog != null) {
            // Clears params and listener left by an earlier call before handing this dialog to the
            // call manager.
            CallDialogManager.getInstance().setCallParams(null);
            CallDialogManager.getInstance().setListener(null);
            CallDialogManager.getInstance().showDialog(dialog);
        } else {
            // Without an accept in progress or a dialog, both are cleared so a later reply cannot
            // reuse them.
            accepting = false;
            dialog = null;
        }
    }


    public void setCallBack(DialogCallback callback) {
        this.callBack = callback;
    }

    /**
     * The single method has an empty default, so hosts can ignore the accept notice.
     */
    public interface DialogCallback {

        default void onDialogAccepted() {

        }

    }

}
