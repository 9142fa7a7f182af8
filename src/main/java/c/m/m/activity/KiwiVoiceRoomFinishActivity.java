/*
 * Gives the whole screen to VoiceRoomFinishWidget, created with this activity as host. Nothing
 * else is set up by the activity.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.voiceroom.close.VoiceRoomFinishWidget;

/**
 * 语音房结束: hosts VoiceRoomFinishWidget, which reads the parameter this screen was started with.
 */
public class KiwiVoiceRoomFinishActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new VoiceRoomFinishWidget(this));
    }
}
