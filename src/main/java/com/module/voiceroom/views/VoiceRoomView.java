/*
 * Extends VoiceRoomView1 with a VoiceRoomSettingView placed below its first child. One
 * SeatListener receives both the base class's seat events and the setting view's change event.
 * Seat status, index and mute changes from the base class are passed on to the setting view. The
 * public helpers toggle the mic, refresh status, rejoin, leave, or empty the host seat and seats 1
 * to 8. The view starts hidden, and nothing in this class makes it visible.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.module.voiceroom.newviews.VoiceRoomSettingView;
import com.module.voiceroom.newviews.VoiceRoomView1;

/**
 * The family voice room as a strip of the family chat: the host and mic seats of VoiceRoomView1
 * with the mic controls below them.
 */
public class VoiceRoomView extends VoiceRoomView1 {
    private final VoiceRoomSettingView settingView;
    /**
     * May be null; every forward checks it first.
     */
    private SeatListener listener;

    public interface SeatListener {
        default void onSeatClick(int index, SeatUser seat) {
        }

        default void onSeatLongClick(int index, SeatUser seat) {
        }

        /** The user went on a mic: the mic guide can follow. */
        default void onGuideStep() {
        }

        /** The room is on screen. */
        default void onRoomTap() {
        }

        default void onRoomLeave() {
        }
    }

    public VoiceRoomView(Context context) {
        this(context, null);
    }

    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingView = new VoiceRoomSettingView(context);
        settingView.setId(generateViewId());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The BELOW rule needs the base class to have added a first child with an id before this
        // constructor body runs.
        params.addRule(RelativeLayout.BELOW, getChildAt(0).getId());
        addView(settingView, params);
        // Any settings change is reported as a guide step.
        settingView.setCallBack(new VoiceRoomSettingView.SettingCallback() {
            @Override
            public void onChanged() {
                if (listener != null) {
                    listener.onGuideStep();
                }
            }
        });
        // Registers with the base class through its own setCallBack overload. The setCallBack
        // below takes this class's SeatListener, a different type.
        super.setCallBack(new VoiceRoomView1.SeatListener() {
            @Override
            public void onSeatClick(int number, SeatUser mic) {
                if (listener != null) {
                    listener.onSeatClick(number, mic);
                }
            }

            @Override
            public void onSeatUserClick(int number, SeatUser seat) {
                // A click on a seated user is passed on as a seat click, using the seat's own
                // number rather than the number passed in.
                onSeatClick(seat.getNumber(), seat);
            }

            @Override
            public void onRelease() {
                // The base class's release event ends the engine through releaseEngine.
                releaseEngine();
            }
        });
        setVisibility(GONE);
    }

    public void setCallBack(SeatListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindRoom(VoiceRoomPresenter presenter, VoiceRoomBaseP room) {
        super.bindRoom(presenter, room);
        // Runs only when, after super.bindRoom, the base class's presenter field is the presenter
        // passed in.
        if (this.presenter == presenter) {
            if (presenter instanceof com.module.voiceroom.FamilyVoiceRoomPresenter) { // the family chat's ChatPresenter is not one
                settingView.bindPresenter(presenter);
            }
            if (listener != null) {
                listener.onRoomTap();
            }
        }
    }

    @Override
    public void onSeatUserStatusChanged(SeatUserStatus status) {
        settingView.onSeatUserStatusChanged(status);
    }

    @Override
    public void onSeatIndexChanged(int newIndex) {
        settingView.onSeatIndexChanged(newIndex);
    }

    @Override
    public void onSeatMuteChanged(boolean muted) {
        settingView.onSeatMuteChanged(muted);
    }

    /** A pending mic application went through. */
    public void onSeatUpdate() {
        settingView.hideSeatStatus();
    }

    public void updateRole() {
        settingView.refreshStatus();
    }

    /** Mutes or unmutes the own microphone. */
    public void toggleMic() {
        settingView.clickSpeaker();
    }

    /** Joins the voice channel again with the room as it is. */
    public void refreshSeats() {
        // Reuses the base class's seats-changed handling.
        onSeatsChanged();
    }

    public boolean isGuideTargetVisible() {
        // True only when both this view and its setting strip are visible.
        return getVisibility() == VISIBLE && settingView.getVisibility() == VISIBLE;
    }

    /** Leaves the voice channel and drops the room. */
    public void resetRoom() {
        // Leaves first, then tells the listener.
        leaveRoom();
        if (listener != null) {
            listener.onRoomLeave();
        }
    }

    public void clearSeats() {
        // Empties every seat by passing onUserLeftSeat a fresh SeatUser for each number: -1 for
        // the host, then 1 to 8. No other field is set.
        onUserLeftSeat(hostSeat());
        for (int number = 1; number <= 8; number++) {
            SeatUser seat = new SeatUser();
            seat.setNumber(number);
            onUserLeftSeat(seat);
        }
    }

    private SeatUser hostSeat() {
        SeatUser host = new SeatUser();
        // -1 is the number used for the host seat here.
        host.setNumber(-1);
        return host;
    }

    public void hideRoom() {
        setVisibility(GONE);
    }
}
