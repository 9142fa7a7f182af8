/*
 * Holds the state of one airdrop dialog and fetches one level's list for it. The scene and the
 * airdrop should be set through the setters before a level is selected, because selectLevel needs
 * the airdrop's id and sends the scene with its request. Each accepted answer refills the shared
 * users list and then hands the whole response to the view. An answer for a level that is no
 * longer selected is dropped. Opening the rule page goes through the router.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop;

import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the airdrop dialog: keeps the scene, the airdrop shown and the level picked, loads
 * that level's rewards or winners and holds the winners the user list binds.
 */
public class AirDropPresenter extends BasePresenter2 {

    /** What the dialog shows now: the level picked (the user's own level until another is tapped). */
    public static class State {
        /**
         * Starts at 1 and stays there when the airdrop given reports no level above 0.
         */
        private int level = 1;

        public int getLevel() {
            return level;
        }
    }

    private final AirDropView2 view;
    private final State currentState = new State();
    /**
     * Owned here and refilled in place on each answer, so anything that binds this list sees the
     * new winners without being handed another list.
     */
    private final List<AirDropUser> users = new ArrayList<>();
    private String scene = "";
    private String sceneId = "";
    private AirDropActivities activities;

    public AirDropPresenter(AirDropView2 view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setActivities(AirDropActivities activities) {
        this.activities = activities;
        // A missing airdrop, or a level of 0 or less, keeps the level already held; level 3 picked
        // earlier stays 3 when the new airdrop reports 0.
        if (activities != null && activities.getLevel() > 0) {
            currentState.level = activities.getLevel();
        }
    }

    public State getCurrentState() {
        return currentState;
    }

    public List<AirDropUser> getUsers() {
        return users;
    }

    /** Keeps the level and asks the backend for its rewards and winners. */
    public void selectLevel(int level) {
        // The level is kept even when no airdrop is set yet, so the choice survives; no request
        // goes out in that case.
        currentState.level = level;
        if (activities == null) {
            return;
        }
        AppServiceFacade.getTaskService().loadAirDropList(activities.getId(), scene, String.valueOf(level),
                new RequestDataCallback<AirDropListP>(this) {
                    @Override
                    public void dataCallback(AirDropListP p) {
                        // Answers can come back out of order when levels are tapped quickly. After
                        // tapping 2 and then 3 the level is 3, so a late answer for 2 fails this
                        // check and cannot overwrite the list for 3.
                        if (!checkResponse(p, true) || currentState.level != level) {
                            return;
                        }
                        if (!p.isErrorNone()) {
                            view.showToast(p.getError_reason());
                            return;
                        }
                        // Cleared before it is filled, so the list holds one level's users only; a
                        // null user list leaves it empty.
                        users.clear();
                        if (p.getUsers() != null) {
                            users.addAll(p.getUsers());
                        }
                        view.showData(p);
                    }
                });
    }

    public void openRule(String url) {
        getRouter().openUrl(url);
    }
}
