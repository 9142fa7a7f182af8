/*
 * Gives the whole screen to CreateVoiceRoomWidget, built with this activity as host. The activity
 * adds no state or behavior of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import room.voiceroom.CreateVoiceRoomWidget;

/**
 * 创建语音房: hosts CreateVoiceRoomWidget, which reads the parameter this screen was started with.
 */
public class CreateVoiveRoomActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new CreateVoiceRoomWidget(this));
    }
}
