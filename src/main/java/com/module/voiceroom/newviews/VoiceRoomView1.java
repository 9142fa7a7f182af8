/*
 * Shows a voice room with one host seat and eight member seats in a grid, and keeps them in step
 * with seat events from the VoiceHallBaseView parent. The parent reports changes through the
 * overridden hooks (setHostUser, clearHostSeat, setSeatUser, clearSeat, setSpeaking). The four
 * that change who sits where post their work to the UI thread through MainThreads.runOnUi before
 * touching views. Seat data comes from the presenter's room, cast to FamilyVoiceRoomP, so
 * initEngine must run after the presenter is set: addSeats hands it to every seat and loadSeat
 * reads its mic list. Member seats live in micContainer at child index number minus one, and
 * clicks are passed to the SeatListener callBack.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.svga.SvgaPlayCallback;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.views.VoiceHallBaseView;
import com.app.xagoravideo.AgoraEngineManager;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.RoomDialogPresenter;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.MainThreads;

public class VoiceRoomView1 extends VoiceHallBaseView {

    /**
     * Shown on the host avatar by clearHost once the host seat is empty.
     */
    private static final int emptySeatIcon = R.mipmap.icon_voiceroom_seat_new;
    private Context context;
    private TextView hostNickname;
    private AnsenTextView hostHeartView;
    private ImageLoader imageLoader = null;
    private ImageView hostAvatar;
    /**
     * Current host; null means the host seat is empty. The avatar click listener and getSeatStatus
     * both read it to choose their branch.
     */
    private SeatUser host;
    private RelativeLayout micContainer;
    private View rootView;
    private RoomDialogPresenter roomDialogPresenter;
    private SVGAImageView hostMicStatus, hostWaves, hostFrame;
    /**
     * Set while the one-loop host wave animation plays, so startHostWave can skip repeated
     * speaking events; cleared in the animation's finish callback.
     */
    private boolean hostWaveRunning;
    private CustomerCallback nobleFrameCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int type) {
            if (type == 0) {
                if (host == null) {
                    hostFrame.setVisibility(GONE);
                } else {
                    if (host.getNoble_level() == 6 || host.getNoble_level() == 7) {
                        hostFrame.setVisibility(VISIBLE);
                    } else {
                        hostFrame.setVisibility(GONE);
                    }
                }
            } else {
                hostFrame.setVisibility(GONE);
            }
        }
    };

    public VoiceRoomView1(Context context) {
        this(context, null);
    }

    public VoiceRoomView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so the returned root is this view and both
     * lookup styles search the same tree. Seats are not created here; that waits for initEngine.
     */
    public void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_new, this, true);
        imageLoader = new ImageLoader(-1);
        micContainer = rootView.findViewById(R.id.ll_mics);
        this.rootView = findViewById(R.id.rl_root);
        hostAvatar = findViewById(R.id.iv_host_avatar);
        hostNickname = findViewById(R.id.tv_host_nickname);
        hostMicStatus = findViewById(R.id.iv_host_mic_status);

        hostWaves = findViewById(R.id.svga_host_waves);
        hostFrame = findViewById(R.id.svga_host_frame);
        hostHeartView = findViewById(R.id.tv_host_seat_heart);

        hostAvatar.setOnClickListener(avatarClickListener);

    }


    /**
     * A null host is ignored and the previous host stays. The host is also written into the room
     * model, so a presenter must be set, because getVoiceRoomP returns null without one.
     */
    private synchronized void updateHost(SeatUser host) {
        if (host == null) return;
        this.host = host;
        getVoiceRoomP().setHost(host);
        hostMicStatus.resetPlay();
        hostMicStatus.setVisibility(VISIBLE);
        // Mic status 1 shows an open-mic icon picked by sex (0 gets the girl icon, any other value
        // the boy icon); every other status shows the closed icon.
        if (host.getMic_status() == 1) {
            if (host.getSex() == 0) {   //根据性别显示麦克风图标
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);
            } else {
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);
            }
        } else {
            hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_close_new);
        }
        imageLoader.displayImage(host.getAvatar_url(), hostAvatar);//加载直播间主持头像
        if (this.host != null && !TextUtils.isEmpty(this.host.getNickname())) {   //昵称
            hostNickname.setText(this.host.getNickname());
            hostNickname.setVisibility(VISIBLE);
        } else {
            hostNickname.setVisibility(GONE);
        }

        AvatarFrameInfo frameInfo = host.getAvatar_frame_info();
        // The frame is shown only when its URL is non-empty and it reports image or svga type; in
        // every other case any running animation is stopped and the frame is hidden.
        if (frameInfo != null && !TextUtils.isEmpty(frameInfo.getRound_tag_url())) {
            if (frameInfo.isImage()) {     //头像框为图片
                hostFrame.setVisibility(VISIBLE);
                imageLoader.displayImage(frameInfo.getRound_tag_url(), hostFrame);
            } else if (frameInfo.isSvga()) {   //头像框为svga动画
                hostFrame.setVisibility(VISIBLE);
                hostFrame.playUrl(frameInfo.getRound_tag_url());
            } else {
                hostFrame.stopPlay(true);
                hostFrame.setVisibility(GONE);
            }
        } else {
            hostFrame.stopPlay(true);
            hostFrame.setVisibility(GONE);
        }

        // An empty score or the text "0" hides the heart badge. The text is still reset to "0" so
        // no stale score is left behind.
        if (!TextUtils.isEmpty(host.getScore_text()) && !TextUtils.equals(host.getScore_text(), "0")) {
            hostHeartView.setText(host.getScore_text());
            hostHeartView.setVisibility(VISIBLE);
        } else {
            hostHeartView.setText("0");
            hostHeartView.setVisibility(GONE);
        }
    }


    /**
     * Resets every host widget to the empty state but leaves the room model's host unchanged.
     */
    private synchronized void clearHost() {
        host = null;
        if (hostAvatar != null) {
            hostAvatar.setImageResource(emptySeatIcon);
        }
        hostNickname.setVisibility(GONE);
        hostMicStatus.setSelected(true);
        hostMicStatus.setVisibility(GONE);
        hostWaves.stopPlay(true);
        hostFrame.stopPlay(true);
        hostWaves.setVisibility(GONE);
        hostFrame.setVisibility(GONE);
        hostHeartView.setText(String.valueOf(0));
        hostHeartView.setVisibility(GONE);
    }


    //初始加载麦位
    private void addSeats() {
        // Returns early once eight seats exist, so calling initEngine again does not add a second
        // set.
        if (micContainer.getChildCount() >= 8) {  //麦位总数
            return;
        }
        // Seat numbers run 1 to 8 and are added in order, so seat n ends up at child index n-1,
        // which bindSeat, resetSeat and findSeatView rely on.
        for (int i = 1; i <= 8; i++) {
            VoiceMicSeatView1 seat = new VoiceMicSeatView1(context);
            seat.setupSeat(i, presenter);
            seat.setCallBack(callBack);
            // Positions seats with margins, four per line. For seat 6: (6-1)/4 = 1 and (6-1)%4 =
            // 1, so the left margin is one quarter of the screen width and the top margin is
            // 108dp, which places it second in the second line.
            int column = (i - 1) / 4;
            int row = (i - 1) % 4;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seat.getLayoutParams();
            params.setMargins(row * DisplayHelper.getWidthPixels() / 4, column * DisplayHelper.dp2px(108), 0, 0);//每行4个麦位,行高108dp
            seat.setLayoutParams(params);
            micContainer.addView(seat);
            loadSeat(i);
        }
    }

    /**
     * Any failure while reading the mic list (no room, no list, index past its end) falls back to
     * null, so that seat is bound as empty.
     */
    private void loadSeat(int number) {
        int index = number - 1;
        SeatUser mic;
        try {
            mic = getVoiceRoomP().getMics().get(index);
        } catch (Exception e) {
            mic = null;
        }
        bindSeat(number, mic);
    }

    /**
     * Seat numbers past the created seats are ignored, for example events that arrive before
     * addSeats has run.
     */
    private void bindSeat(int number, SeatUser mic) {
        int index = number - 1;
        if (micContainer == null || index >= micContainer.getChildCount()) {
            return;
        }
        ((VoiceMicSeatView1) micContainer.getChildAt(index)).bindSeat(mic);
    }

    /**
     * Only makes the view visible.
     */
    public void joinAgoraChannel() {
        setVisibility(VISIBLE);
    }

    /**
     * Shows the view first and then builds and fills the eight seats from the current room.
     */
    @Override
    public void initEngine() {
        joinAgoraChannel();
        addSeats();
    }


    /**
     * Returns null while no presenter is set; otherwise it assumes the presenter's room is a
     * FamilyVoiceRoomP.
     */
    public FamilyVoiceRoomP getVoiceRoomP() {
        if (presenter == null) return null;
        return (FamilyVoiceRoomP) presenter.getRoom();
    }


    /**
     * If the Agora engine is not in a channel, a click first triggers onSeatsChanged to rejoin.
     * With a host seated, the click goes to callBack with the presenter's selected mic number.
     * With the host seat empty, managers take seat -1, which is the host seat, and everyone else
     * gets a toast saying only family leaders may take the host seat.
     */
    private OnNormalClickListener avatarClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (!AgoraEngineManager.getInstance().isInChannel()) {
                onSeatsChanged();
            }

            if (v.getId() == R.id.iv_host_avatar) {    //点击直播间主持
                if (host != null) {
                    if (callBack != null && presenter != null)
                        callBack.onSeatClicked(presenter.getSelectedMicNum(), host);
                } else {
                    if (presenter == null || getVoiceRoomP() == null) return;
                    if (getVoiceRoomP().isManager()) {
                        presenter.takeSeat(-1);
                    } else {
                        presenter.showToast("只有族长和长老才能入座主持位");
                    }
                }
            }

        }
    };

    private SVGACallback micListener = new SVGACallback() {
        @Override
        public void onFinished() {
            if (host == null) {
                hostMicStatus.setVisibility(GONE);
                return;
            }
            hostMicStatus.resetPlay();
            hostMicStatus.setVisibility(VISIBLE);

            if (host.getMic_status() == 1) {
                if (host.getSex() == 0) {
                    hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_girl);  //麦上打开按钮更换
                } else {
                    hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open_new_boy);  //麦上打开按钮更换
                }
            } else {
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_close_new);//麦上关闭图片更换
            }
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int i, double v) {

        }
    };

    /**
     * Returns -1 when the user is the host, the member seat's mic number when the user sits there,
     * and 0 when the user is not seated. For example, a user bound to the third child returns that
     * seat's getMicNum.
     */
    @Override
    public int getSeatStatus(int user_id) {
        if (host != null && user_id == host.getUser_id()) {
            return -1;
        }
        if (micContainer == null || micContainer.getChildCount() < 1) return 0;
        for (int i = 0; i < micContainer.getChildCount(); i++) {
            VoiceMicSeatView1 seatView = ((VoiceMicSeatView1) micContainer.getChildAt(i));
            if (seatView != null && seatView.getSeatUser() != null && seatView.getSeatUser().getUser_id() == user_id) {
                return seatView.getMicNum();
            }
        }
        return 0;
    }


    /**
     * Always empties the host seat on the UI thread, whatever mic is passed.
     */
    @Override
    protected void clearHostSeat(SeatUser mic) {
        MainThreads.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                clearHost();
            }
        });
    }

    /**
     * Passes the seat user to updateHost on the UI thread; a null user changes nothing there.
     */
    @Override
    protected void setHostUser(SeatUser mic) {
        MainThreads.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                updateHost(mic);  //初始化直播间主持头像
            }
        });
    }

    /**
     * Resets the member seat whose number the user carries, on the UI thread.
     */
    @Override
    protected void clearSeat(SeatUser user) {
        MainThreads.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                resetSeat(user.getNumber());
            }
        });
    }

    /**
     * Numbers past the created seats are ignored.
     */
    private void resetSeat(int number) {
        MLog.i("shizhe", "resetSeatInfo " + number);
        int index = number - 1;
        if (micContainer == null || index >= micContainer.getChildCount()) return;
        VoiceMicSeatView1 seat = ((VoiceMicSeatView1) micContainer.getChildAt(index));
        if (seat != null) {
            seat.resetSeatInfo();
        }
    }

    /**
     * Binds the user to the seat at the user's own number, on the UI thread.
     */
    @Override
    protected void setSeatUser(SeatUser user) {
        MainThreads.runOnUi(this, new Runnable() {
            @Override
            public void run() {
                bindSeat(user.getNumber(), user);
            }
        });
    }

    /**
     * Number 0, negative numbers and numbers past the created seats all give null, so setSpeaking
     * drops those events quietly.
     */
    private VoiceMicSeatView1 findSeatView(SeatUser user) {
        if (user == null || user.getNumber() == 0) return null;
        int index = user.getNumber() - 1;
        if (index < 0) return null;
        if (micContainer == null || index >= micContainer.getChildCount()) return null;
        return ((VoiceMicSeatView1) micContainer.getChildAt(index));
    }


    /**
     * Plays one loop of a wave around the host avatar: the boy asset for sex 1 and the girl asset
     * otherwise. The callback is registered before the flag is set and play starts, so the finish
     * event clears hostWaveRunning.
     */
    public void startHostWave(final SeatUser mic) { //开启房间主持头像波纹动画
        MLog.d("shizhe", "startHostWaveFrame " + (mic == null));
        if (mic == null) {
            return;
        }
        MLog.d("shizhe", "startHostWaveFrame " + mic.getUser_id());
        if (hostWaveRunning) return;
        hostWaves.resetPlay();
        hostWaves.setCallback(new SvgaPlayCallback() {
            @Override
            public void onFinished() {
                hostWaveRunning = false;
            }
        });
        hostWaveRunning = true;
        hostWaves.setLoops(1);
        hostWaves.setVisibility(VISIBLE);
        if (mic.getSex() == 1) {
            hostWaves.playAsset("voiceroom_seat_wave_boy_new.svga");
        } else {
            hostWaves.playAsset("voiceroom_seat_wave_girl_new.svga");
        }
    }

    /**
     * Stops the host wave animation and clears its frame.
     */
    public void initRoomData() {
        hostWaves.stopPlay(true);
    }

    /**
     * Host-seat events start or stop the host wave; every other event goes to the matching member
     * seat's own wave animation.
     */
    @Override
    protected void setSpeaking(SeatUser mic, boolean speaking) {
        if (mic != null && mic.isHostSeat()) {
            if (speaking) startHostWave(mic);
            else initRoomData();
            return;
        }

        VoiceMicSeatView1 seatView = findSeatView(mic);
        if (seatView == null) return;
        if (speaking) seatView.playWaveAnimation(mic);
        else seatView.stopWaveAnimation();
    }

    /**
     * callBack may be null, in which case the room update is dropped.
     */
    @Override
    public void onRoomUpdated(VoiceRoom room) {
        if (callBack != null) callBack.onRoomChanged(room);
    }

    /**
     * Each of the first four default methods forwards to a second one (onSeatUpdated to
     * onSeatUserClick, onReset to onRelease, onRoomChanged to onInvite, onSeatClicked to
     * onSeatClick). An implementer can override either name, but overriding the first one stops
     * the second from being called.
     */
    public interface SeatListener {
        default void onSeatUpdated(int number, SeatUser seat) {
            onSeatUserClick(number, seat);
        }

        default void onReset() {
            onRelease();
        }

        default void onRoomChanged(VoiceRoom room) {
            onInvite(room);
        }

        default void onSeatClicked(int select_num, SeatUser mic) {
            onSeatClick(select_num, mic);
        }

        default void onSeatUserClick(int number, SeatUser seat) {
        }

        default void onRelease() {
        }

        default void onInvite(VoiceRoom room) {
        }

        default void onSeatClick(int select_num, SeatUser mic) {
        }

    }

    /**
     * Null until setCallBack is called; every use checks for null first.
     */
    private SeatListener callBack;

    public void setCallBack(SeatListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Creates the dialog presenter once, using the room at that moment, and then shows it on each
     * call with the current room.
     */
    public void releaseEngine() {
        if (roomDialogPresenter == null) {
            roomDialogPresenter = new RoomDialogPresenter(getContext(), getVoiceRoomP());
        }
        roomDialogPresenter.show(getVoiceRoomP());
    }

    /**
     * Rejoins only once a presenter is set; before that the call does nothing.
     */
    @Override
    public void onSeatsChanged() {
        if (presenter == null)
            return;
        rejoinChannel();
    }

}
