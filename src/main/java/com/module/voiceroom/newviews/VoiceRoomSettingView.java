/*
 * Bottom control bar of a voice room, with a seat button, an apply-list entry with a pending
 * count, a speaker toggle and a mute toggle. A FamilyVoiceRoomPresenter attached through
 * bindPresenter supplies room data and performs every request. As a SeatStatusCallback, the view
 * redraws itself when seat status, mute state or the apply count changes. The selected flags on
 * pickMicView, speakerIcon and micIcon are the only local state: click handling reads them to
 * choose an action, and the status callbacks rewrite them.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.util.MLog;
import com.app.voicehall.callback.SeatStatusCallback;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.app.xagoravideo.AgoraEngineManager;
import com.module.voiceroom.FamilyVoiceRoomPresenter;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.RoomDialogPresenter;

/**
 * 语音房的控件，包括上麦，静音，申请列表等
 */
public class VoiceRoomSettingView extends LinearLayout implements SeatStatusCallback {
    /**
     * Assigned only through bindPresenter in this class; the click handler and the status methods
     * return early while it is null, but showApplyPanel does not check it.
     */
    public FamilyVoiceRoomPresenter presenter;
    private Context context;
    private RelativeLayout applyRow;
    private AnsenTextView pickMicView;
    private ImageView speakerIcon;
    private TextView applyCountView;
    private ImageView micIcon;
    private RoomDialogPresenter applyPanel;
    private RelativeLayout speakerRow;
    private RelativeLayout micRow;
    /**
     * Notified only when the status switches to on-mic.
     */
    private SettingCallback callBack;

    public SettingCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(SettingCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 连麦时的状态监听
     */
    public interface SettingCallback {

        /**
         * 监听状态的
         */
        default void onChanged() {

        }
    }

    /**
     * One listener serves all four rows and dispatches on the tapped view's id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (presenter == null) {
                MLog.i("full_vocie_room", "VoiceRoomSettingView mPresenter = null 了");
                return;
            }
            // When the audio engine reports that it is not in a channel, the seat list is
            // refreshed before the tapped action runs.
            if (!AgoraEngineManager.getInstance().isInChannel()) {
                presenter.refreshSeats();
            }
            // Selected means on a seat, as set in the STATUS_ON_MIC branch: the tap then calls
            // requestSelfSeat, resets the status to normal and calls exitRoom, in that order. An
            // unselected button calls kickFromSeat with seat 0.
            if (view.getId() == R.id.tv_pick_mic) {
                if (pickMicView.isSelected()) {
                    presenter.requestSelfSeat();
                    presenter.updateUserStatus(SeatUserStatus.STATUS_NORMAL);
                    presenter.exitRoom();
                } else {
                    presenter.kickFromSeat(0);
                }
            } //点击麦位
            else if (view.getId() == R.id.rl_apply) {
                showApplyPanel();
            }  //点击申请
            else if (view.getId() == R.id.rl_speaker) {
                // A selected speaker icon starts the muting path: after fetchSeatUsers succeeds,
                // the icon is deselected and the Agora mic is muted. An unselected icon runs
                // fetchRoomInfo and on success reselects and unmutes. The icon changes only after
                // a successful reply.
                if (speakerIcon.isSelected()) {
                    presenter.fetchSeatUsers(new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleResult((BaseProtocol) object);
                        }

                        public void handleResult(BaseProtocol data) {
                            if (presenter.checkResult(data, false)) {
                                if (data.isErrorNone()) {
                                    speakerIcon.setSelected(false);
                                    presenter.setAgoraMicMuted(true);
                                }
                                // The server's message is toasted whenever checkResult accepts the
                                // reply, including replies that carry an error.
                                presenter.showToast(data.getError_reason());
                            }
                        }
                    });
                } else {
                    // 开启扬声器
                    presenter.fetchRoomInfo(new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleResult((BaseProtocol) object);
                        }

                        public void handleResult(BaseProtocol data) {
                            if (presenter.checkResult(data, false)) {
                                if (data.isErrorNone()) {
                                    speakerIcon.setSelected(true);
                                    presenter.setAgoraMicMuted(false);
                                }
                                presenter.showToast(data.getError_reason());
                            }
                        }
                    });
                }
            }  //点击扬声器
            else if (view.getId() == R.id.rl_mic) {
                // The selected flag is the inverse of presenter.isMicOn, as the last line of
                // onSeatUserStatusChanged sets it, so a tap flips the flag and passes the opposite
                // state to setMicOn.
                if (micIcon.isSelected()) {
                    micIcon.setSelected(false);
                    presenter.setMicOn(true);
                    presenter.showToast("已静音");
                } else {
                    micIcon.setSelected(true);
                    presenter.setMicOn(false);
                    presenter.showToast("静音已取消");
                }
            }
        }
    };

    public VoiceRoomSettingView(Context context) {
        this(context, null);
    }

    public VoiceRoomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so XML and code creation get the same layout and listeners.
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_voiceroom_setting, this, true);
        pickMicView = findViewById(R.id.tv_pick_mic);
        // Starting flags are seat button unselected and speaker and mic selected, until the first
        // status callback rewrites them.
        pickMicView.setSelected(false);
        speakerRow = findViewById(R.id.rl_speaker);
        speakerIcon = findViewById(R.id.iv_speaker);
        speakerIcon.setSelected(true);
        micRow = findViewById(R.id.rl_mic);
        micIcon = findViewById(R.id.iv_mic);
        micIcon.setSelected(true);
        applyRow = findViewById(R.id.rl_apply);
        applyCountView = findViewById(R.id.tv_new_apply);
        pickMicView.setOnClickListener(clickListener);
        applyRow.setOnClickListener(clickListener);
        speakerRow.setOnClickListener(clickListener);

        micRow.setOnClickListener(clickListener);
    }

    /**
     * 点击扬声器
     */
    public void clickSpeaker() {
        // Goes through the normal click listener, so the presenter check and the channel refresh
        // apply just as for a user tap.
        if (null != speakerRow) {
            speakerRow.performClick();
        }
    }

    public void hideSeatStatus() {
        if (presenter == null) return;
        // Only asks the presenter to move to normal status; this view changes nothing directly
        // here.
        presenter.updateUserStatus(SeatUserStatus.STATUS_NORMAL);
    }

    public synchronized void refreshStatus() {
        if (presenter != null) {
            // Re-submits the presenter's current status unchanged; synchronized on this view, the
            // same lock that onSeatUserStatusChanged holds.
            SeatUserStatus userStatus = presenter.getUserStatus();
            presenter.updateUserStatus(userStatus.getStatus());
        }

    }

    public void showApplyPanel() {
        // The panel is built once with the room known at that time and is then reshown with the
        // current room; a presenter must be bound, because it is dereferenced without a check.
        if (applyPanel == null) {
            applyPanel = new RoomDialogPresenter(getContext(), presenter.getFamilyVoiceRoom());
        }
        applyPanel.show(presenter.getFamilyVoiceRoom());
    }

    public FamilyVoiceRoomPresenter getPresenter() {
        return presenter;
    }

    /**
     * A joined user is forced to the normal status; otherwise the stored status is replayed. A
     * null presenter only unbinds the view.
     */
    public void bindPresenter(VoiceRoomPresenter presenter) {
        // Because of the cast, only a FamilyVoiceRoomPresenter or null may be passed.
        this.presenter = (FamilyVoiceRoomPresenter) presenter;
        if (this.presenter != null) {
            if (this.presenter.isJoined()) {
                this.presenter.updateUserStatus(SeatUserStatus.STATUS_NORMAL);
            } else {
                SeatUserStatus userStatus = this.presenter.getUserStatus();
                this.presenter.updateUserStatus(userStatus.getStatus());
            }
        }
        // The apply count is seeded from the room's auth_num, so a bound room with auth_num 2
        // shows "2" immediately.
        if (this.presenter != null && this.presenter.getFamilyVoiceRoom() != null) {
            onSeatIndexChanged(this.presenter.getFamilyVoiceRoom().getAuth_num());
        }
    }

    @Override
    public void onSeatMuteChanged(boolean isMuted) {
        // A selected speaker icon stands for not muted.
        speakerIcon.setSelected(!isMuted);
    }

    @Override
    public void onSeatIndexChanged(int index) {
        if (applyCountView == null) return;
        applyCountView.setText(String.valueOf(index));
        // INVISIBLE rather than GONE keeps the badge's space: index 0 hides it, and index 3 shows
        // "3".
        applyCountView.setVisibility(index > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public synchronized void onSeatUserStatusChanged(SeatUserStatus statusObject) {
        // statusObject must be non-null; a missing presenter or room skips the whole redraw,
        // including the mic icon.
        if (presenter == null) return;
        FamilyVoiceRoomP room = presenter.getFamilyVoiceRoom();
        if (room == null) return;
        int status = statusObject.getStatus();
        switch (status) {
            // Normal status: the seat button is shown unselected, the apply row appears only for
            // managers, the speaker row is hidden and the mic row is shown.
            case SeatUserStatus.STATUS_NORMAL://正常 
                MLog.d("shizhe", "SeatUserStatus STATUS_NORMAL ");
                pickMicView.setSelected(false);
                pickMicView.setVisibility(View.VISIBLE);
                if (room.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(View.GONE);
                }
                findViewById(R.id.rl_speaker).setVisibility(View.GONE);
                findViewById(R.id.rl_mic).setVisibility(View.VISIBLE);
                break;
            // Waiting status: the apply row shows for everyone; managers keep the seat button and
            // a badge driven by auth_num, while others lose both.
            case SeatUserStatus.STATUS_APPLY_WAITING://等待 
                MLog.d("shizhe", "SeatUserStatus STATUS_APPLY_WAITING ");
                if (room.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(View.VISIBLE);
                    applyCountView.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    pickMicView.setSelected(false);
                    applyCountView.setVisibility(View.GONE);
                    pickMicView.setVisibility(View.GONE);
                }
                findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_speaker).setVisibility(View.GONE);
                findViewById(R.id.rl_mic).setVisibility(View.VISIBLE);
                break;
            // On mic: the seat button is selected and both toggles are shown. The speaker flag
            // comes from the user's own seat (mic_status 1) when one is found and otherwise stays
            // selected; then the callback fires.
            case SeatUserStatus.STATUS_ON_MIC://自己上麦
                MLog.d("shizhe", "SeatUserStatus STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(View.VISIBLE);
                if (room.isManager()) {
                    findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
                    applyCountView.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    findViewById(R.id.rl_apply).setVisibility(View.GONE);
                }
                speakerRow.setVisibility(View.VISIBLE);
                speakerIcon.setSelected(true);
                micRow.setVisibility(View.VISIBLE);
                micIcon.setSelected(true);
                SeatUser seat = presenter.getSelfSeat();
                if (seat != null) {
                    speakerIcon.setSelected(seat.getMic_status() == 1);
                }
                if (callBack != null) {
                    callBack.onChanged();
                }
                break;
            // Status -1 and -2 only log, and unknown values fall through; in both cases the rows
            // stay as they were.
            case -2:
            case -1:
                MLog.d("shizhe", "SeatUserStatus STATUS_HIDE ");
                break;
            default:
                break;
        }
        // Runs after every status that reaches the switch, so the mute icon mirrors
        // presenter.isMicOn.
        micIcon.setSelected(!presenter.isMicOn);
    }
}
