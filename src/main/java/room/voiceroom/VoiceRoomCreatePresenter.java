/*
 * Presenter that sends a voice room creation request and passes a successful result to
 * VoiceRoomCreateView. The widget sets the room id and room type on it beforehand; either can
 * still be null if never set. The result id is stored in local data under
 * "voiceroom_create_local", or 0 on failure, and the server message is shown in both cases.
 */
package room.voiceroom;

import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.presenter.BaseRequestPresenter;
import com.app.view.BaseView;

public class VoiceRoomCreatePresenter extends BaseRequestPresenter {

    private VoiceRoomCreateView view;
    private VoiceRoomApi controller;
    private ApiService userController;
    private String roomId;
    private String roomType;

    public VoiceRoomCreatePresenter(VoiceRoomCreateView view) {
        this.view = view;
        controller = AppServiceFacade.getVoiceRoomApi();
        userController = AppServiceFacade.getTaskService();
    }

    /**
     * Sends notification and stranger as their string forms, for example 1 becomes "1", together
     * with the stored roomId and roomType.
     */
    public void createRoom(String theme, int notification, int stranger) {
        controller.createRoom(roomId, theme, String.valueOf(notification), String.valueOf(stranger), roomType, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(FamilyVoiceRoomP obj) {
                handleCreateResult(obj);
            }

            public void handleCreateResult(FamilyVoiceRoomP obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        // Stores the new room's id for later lookups under this key. On failure
                        // the same key is reset to 0.
                        getLocalData().put("voiceroom_create_local", obj.getId());
                        view.onRoomCreated(obj);
                    } else {
                        getLocalData().put("voiceroom_create_local", 0);
                    }
                    // Shown after onRoomCreated, so it still appears while the form's 200 ms
                    // delayed finish is pending.
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Called only with a non-empty id from the form. Otherwise roomId stays null in the request.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Set first to the default mode in onAfterCreate, then again on each non-header choice in the
     * dialog.
     */
    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
