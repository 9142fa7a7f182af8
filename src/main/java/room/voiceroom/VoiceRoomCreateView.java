/*
 * Callback the presenter uses to hand a successfully created room back to its screen.
 */
package room.voiceroom;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.view.BaseView;

public interface VoiceRoomCreateView extends BaseView {
    void onRoomCreated(FamilyVoiceRoomP familyVoiceRoomP);
}
