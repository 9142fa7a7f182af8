/*
 * Fills the screen with VoiceRoomWidget, created with this activity as host. The activity keeps no
 * state of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.voiceroom.VoiceRoomWidget;

/**
 * 家族语音房: hosts VoiceRoomWidget, which reads the parameter this screen was started with.
 */
public class KiwiVoiceRoomActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new VoiceRoomWidget(this));
    }
}
