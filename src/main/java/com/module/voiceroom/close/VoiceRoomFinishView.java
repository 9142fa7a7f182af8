/*
 * Callback through which the presenter hands a successfully loaded room detail to the screen.
 */
package com.module.voiceroom.close;

import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.view.BaseView;

public interface VoiceRoomFinishView extends BaseView {

    void showDetail(VoiceRoomDetail detail);
}
