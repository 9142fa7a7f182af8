/*
 * Renders one numbered mic seat in a voice room and turns taps on it into seat actions. setupSeat
 * must run first: it inflates the layout, looks up the child views and puts the seat into its
 * empty state, and every other method touches those views. bindSeat fills the views from a
 * SeatUser and resetSeatInfo clears them. The stored seatUser then decides what onClick does: an
 * occupied seat is handed to the SeatListener, while an empty one goes to the presenter or to a
 * confirm dialog. playWaveAnimation and stopWaveAnimation run a one-shot speaking wave around the
 * avatar.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.app.callback.ResultCallback;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.svga.SvgaPlayCallback;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.module.voiceroom.R;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.dialog.ConfirmDialog;

/**
 * 语音麦位
 */
public class VoiceMicSeatView1 extends LinearLayout implements View.OnClickListener {
    /**
     * Placeholder avatar drawn by resetSeatInfo when nobody sits on this seat.
     */
    private static final int emptySeatIcon = R.mipmap.icon_voiceroom_seat_new;
    private ImageLoader imageLoader = null; // 图片加载器
    private int micNum;                     // 麦位坐标
    private VoiceRoomPresenter presenter;   // 房间上下文
    private TextView nicknameView;          // 昵称控件
    private TextView numView;               // 麦位标记
    private AnsenTextView heartView;          // 心动值
    private ImageView avatarView;           // 成员头像
    private SVGAImageView waveView;         // 波动效果
    private SVGAImageView frameView;        // 头像框
    private SVGAImageView micStatusView;    // 麦序开关状态
    private SeatUser seatUser;              // 麦序成员信息
    private ConfirmDialog applyDialog;        // 麦位申请确认框
    private Context context;
    private VoiceRoomView1.SeatListener seatListener;      //坐席回调
    private View rootView;


    private CustomerCallback frameCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int event) {
            if (event == 0) {
                if (seatUser == null) {
                    frameView.setVisibility(GONE);
                } else {
                    //贵族等级为 6 或 7 时显示头像框
                    if (seatUser.getNoble_level() == 6 || seatUser.getNoble_level() == 7) {
                        frameView.setVisibility(VISIBLE);
                    } else {
                        frameView.setVisibility(GONE);
                    }
                }
            } else {
                frameView.setVisibility(GONE);
            }
        }
    };
    /**
     * Callbacks for the apply dialog built in onClick: cancel only dismisses the dialog, and
     * confirm passes this seat's micNum to presenter.kickFromSeat when a presenter is set.
     */
    private ResultCallback dialogCallback = new ResultCallback() {
        @Override
        public void onCancel(Object object) {
            if (null != applyDialog) {
                applyDialog.dismiss();
            }
        }

        @Override
        public boolean onConfirm(Object object) {
            if (null != presenter) {
                presenter.kickFromSeat(micNum);
            }
            // Returns false in every case; what ConfirmDialog does with that value is decided
            // inside the dialog.
            return false;
        }
    };
    // 动画结束后恢复麦序开关状态图标
    private SVGACallback micStatusCallback = new SVGACallback() {
        @Override
        public void onFinished() {
            if (seatUser == null) {
                micStatusView.setVisibility(GONE);
                return;
            }
            micStatusView.resetSvga();
            micStatusView.setVisibility(VISIBLE);
            if (seatUser.getMic_status() == 1) {
                if (seatUser.getSex() == 0) {
                    micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
                } else {
                    micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
                }
            } else {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_close_new);
            }
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStep(int frame, double percentage) {
        }
    };

    public VoiceMicSeatView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VoiceMicSeatView1(Context context) {
        this(context, null);
    }

    /**
     * Call this before any other method, because every other method uses the views found here;
     * position becomes micNum, which labels the seat and is sent with the seat requests.
     */
    public void setupSeat(int position, VoiceRoomPresenter presenter) {
        this.micNum = position;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        // With attachToRoot true, inflate returns this view itself, so the layout params set below
        // size the whole seat view rather than an inflated child.
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_mic_new, this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each seat takes a quarter of the screen width and a fixed 112dp height; on a 1080px-wide
        // screen that is 270px per seat.
        layoutParams.width = DisplayHelper.getWidthPixels() / 4;
        layoutParams.height = DisplayHelper.dp2px(112);
        setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);

        waveView = (SVGAImageView) findViewById(R.id.svga_voice_wave);
        avatarView = (ImageView) findViewById(R.id.iv_mic_avatar);
        frameView = (SVGAImageView) findViewById(R.id.iv_frame);
        micStatusView = (SVGAImageView) findViewById(R.id.iv_mic_status);
        nicknameView = (TextView) findViewById(R.id.tv_mic_nickname);
        numView = (TextView) findViewById(R.id.tv_mic_num);
        heartView = (AnsenTextView) findViewById(R.id.tv_seat_heart);
        rootView = (View) findViewById(R.id.rl_mic_root);
        // Starting from the empty state means a seat that never receives bindSeat still shows the
        // placeholder avatar and its position label.
        resetSeatInfo();
        bindClickListener();
    }


    private void bindClickListener() {
        rootView.setOnClickListener(this);
    }

    /**
     * 绑定麦序数据
     */
    public void bindSeat(SeatUser seatUser) {
        // A null user is ignored and leaves the previous occupant on screen; clearing a seat goes
        // through resetSeatInfo instead.
        if (seatUser == null) return;
        this.seatUser = seatUser;
        imageLoader.displayImage(this.seatUser.getAvatar_url(), avatarView);
        micStatusView.resetSvga();
        micStatusView.setVisibility(View.VISIBLE);
        // mic_status 1 picks an open-mic icon, the female one for sex 0 and the male one for any
        // other sex value; any other status shows the closed-mic icon. resetSvga clears SVGA
        // content on this view before the static icon is set.
        if (this.seatUser.getMic_status() == 1) {
            if (this.seatUser.getSex() == 0) {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
            } else {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
            }
        } else {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_close_new);
        }
        // The nickname is parsed as HTML so markup in it is rendered; numView is shown only beside
        // a non-empty nickname.
        if (!TextUtils.isEmpty(this.seatUser.getNickname())) {
            nicknameView.setText(Html.fromHtml(this.seatUser.getNickname()));
            numView.setVisibility(VISIBLE);
        } else {
            nicknameView.setText("");
            numView.setVisibility(GONE);
        }
        AvatarFrameInfo frameInfo = this.seatUser.getAvatar_frame_info();
        // The avatar frame is drawn only when round_tag_url is set: a static image goes through
        // the image loader, an SVGA file is played from the URL, and any other type hides the
        // frame just like a missing URL.
        if (frameInfo == null || TextUtils.isEmpty(frameInfo.getRound_tag_url())) {
            frameView.stopSvga(true);
            frameView.setVisibility(View.GONE);
        } else {
            if (frameInfo.isImage()) {
                frameView.setVisibility(VISIBLE);
                imageLoader.displayImage(frameInfo.getRound_tag_url(), frameView);
            } else if (frameInfo.isSvga()) {
                frameView.setVisibility(VISIBLE);
                frameView.playUrl(frameInfo.getRound_tag_url());
            } else {
                frameView.stopSvga(true);
                frameView.setVisibility(View.GONE);
            }
        }

        // The heart value is hidden when it is empty or exactly "0"; for example "12" is shown,
        // while "0" leaves the view hidden with its text reset to 0.
        if (TextUtils.isEmpty(this.seatUser.getScore_text()) || TextUtils.equals(this.seatUser.getScore_text(), "0")) {
            heartView.setText("0");
            heartView.setVisibility(GONE);
        } else {
            heartView.setText(this.seatUser.getScore_text());
            heartView.setVisibility(VISIBLE);
        }

    }

    /**
     * 重置麦序信息
     */
    public void resetSeatInfo() {
        MLog.d("shizhe", "resetSeatInfo ");
        // Restores the empty-seat look: placeholder avatar, animations stopped and hidden, and the
        // nickname replaced by micNum with a position suffix; for micNum 3, numView holds "3" but
        // stays hidden.
        avatarView.setImageResource(emptySeatIcon);     // 默认空麦信息
        waveView.stopSvga(true);
        frameView.stopSvga(true);
        waveView.setVisibility(GONE);
        frameView.setVisibility(View.GONE);
        micStatusView.setVisibility(View.GONE);
        micStatusView.setSelected(true);
        nicknameView.setText(micNum + "号位");
        numView.setText(String.valueOf(micNum));
        numView.setVisibility(View.GONE);
        heartView.setText(String.valueOf(0));
        heartView.setVisibility(GONE);
        // Clearing seatUser last makes the next tap take the empty-seat path in onClick.
        seatUser = null;

    }

    @Override
    public void onClick(View v) {
        // Only taps on rl_mic_root reach the seat logic, and that is the one view
        // bindClickListener registers.
        int id = v.getId();
        if (id == R.id.rl_mic_root) {
            if (null == presenter) {
                MLog.i("full_vocie_room", "VoiceMicSeatView1 presenter = null 了");
                return;
            }
            // An occupied seat is reported to the listener together with the room id; when no
            // listener is set, an occupied seat falls through to the same branches as an empty
            // one.
            if (seatUser != null && seatListener != null) {
                seatListener.onSeatUpdated(presenter.getRoomId(), seatUser);
                return;
            }
            FamilyVoiceRoomP roomInfo = (FamilyVoiceRoomP) presenter.getRoom();
            if (roomInfo == null) return;
            // Managers and users already on a seat call kickFromSeat with this seat number. A user
            // waiting for a seat gets onReset only if a listener exists; everyone else gets the
            // apply dialog.
            if (roomInfo.isManager() || presenter.isOnSeat()) {
                presenter.kickFromSeat(micNum);
            } else if (presenter.isWaitingForSeat() && seatListener != null) {
                seatListener.onReset();
            } else {
                // The dialog is built on first use against whatever activity is current at that
                // moment, then reused, with its button labels reapplied on each show.
                if (applyDialog == null) {
                    applyDialog = new ConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), "", "是否要申请" + micNum + "号麦", "", dialogCallback);
                }
                applyDialog.setCancelText("取消");
                applyDialog.setConfirmText("确认");
                applyDialog.show();
            }
        }
    }

    public void setCallBack(VoiceRoomView1.SeatListener listener) {
        seatListener = listener;
    }

    /**
     * Guards playWaveAnimation so a new wave does not start while one is playing; only the finish
     * callback set there clears it.
     */
    private boolean waveRunning = false;

    public void playWaveAnimation(SeatUser seatUser) {
        if (seatUser != null) {
            // A null user does nothing, and a call during a running wave is dropped rather than
            // restarting the animation.
            if (waveRunning) {
                return;
            }
            waveView.resetSvga();
            waveView.setCallback(new SvgaPlayCallback() {
                @Override
                public void onFinished() {
                    waveRunning =false;
                }
            });
            waveRunning = true;
            waveView.setVisibility(View.VISIBLE);
            // One loop per call, so continued speaking needs repeated calls, and each call is
            // accepted only after the previous loop has finished.
            waveView.setLoops(1);
            // sex 1 plays the male wave asset; every other value, including 0, plays the female
            // one.
            if (seatUser.getSex() == 1) {
                waveView.playAsset("voiceroom_seat_wave_boy_new.svga");
            } else {
                waveView.playAsset("voiceroom_seat_wave_girl_new.svga");
            }
        }
    }

    public void stopWaveAnimation() {
        MLog.d("shizhe", "stopWaveFrame " + (seatUser == null));
        // Stops the wave view; the seatUser check is used only for the log line.
        waveView.stopSvga(true);
    }


    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return this.seatUser;
    }


}
