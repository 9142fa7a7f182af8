/*
 * Loads a voice-room ranking and splits it into a three-slot podium and the remaining list, which
 * both adapters read. loadData picks one of two VoiceRoomApi requests depending on whether server
 * tabs are known, and tags each request so that only the newest response reaches requestCallback.
 * That callback refills users from the response and builds topThree in display order second,
 * first, third, with placeholders for empty slots. It then removes those users from the list and
 * reports back through RankingView. Room id, tag and range set before a loadData call are the ones
 * that request uses.
 */
package com.module.voiceroom.dialog.ranking;

import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单
 */
public class RankingPresenter extends BasePresenter2 {
    private RankingView view;
    private String dataTag;
    private String timeRange;
    private int roomId;
    private List<User> users = new ArrayList<>();
    private List<User> topThree = new ArrayList<>(3);
    private List<TabMenu> tabs = new ArrayList<>();
    /**
     * The stored response doubles as a reset flag: loadData nulls its users, which tells the
     * callback to clear the list before filling it.
     */
    private UserListP lastResponse = new UserListP();
    /**
     * Incremented by each loadData; a response is delivered only if its request is still the
     * latest.
     */
    private int requestSeq;
    private VoiceRoomApi dataRequester = AppServiceFacade.getVoiceRoomApi();

    public RankingPresenter(RankingView view) {
        this.view = view;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void notifyUserClick(User user) {
        view.onUserClick(user);
    }

    /**
     * Non-empty tabs make loadData request by tab URL instead of by tag.
     */
    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }


    /**
     * Resets topThree to three placeholder users so empty slots still render with the placeholder
     * nickname; slot order is left, middle, right.
     */
    private List<User> fillPlaceholders() {
        if (topThree == null) {
            topThree = new ArrayList<>(3);
        } else {
            topThree.clear();
        }

        User placeholderSecond = new User();
        placeholderSecond.setNickname("虚位以待");

        User placeholderFirst = new User();
        placeholderFirst.setNickname("虚位以待");

        User placeholderThird = new User();
        placeholderThird.setNickname("虚位以待");
        topThree.add(placeholderSecond);
        topThree.add(placeholderFirst);
        topThree.add(placeholderThird);
        return topThree;
    }

    /**
     * Also refreshes tab highlighting and starts a new request.
     */
    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
        view.updateTabSelection(timeRange);
        loadData();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public String getDataTag() {
        return dataTag;
    }

    public synchronized void loadData() {
        // Marks the next accepted response as a full replacement of the list; see handleResponse.
        lastResponse.setUsers(null);
        // Only the response to the latest request is passed on; earlier ones are ignored.
        final int requestId = ++requestSeq;
        RequestDataCallback<UserListP> callback = new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object responseBean) {
                if (requestId == requestSeq) {
                    requestCallback.dataCallback((UserListP) responseBean);
                }
            }
        };
        // The tab index follows the time range: day uses tab 0, week tab 1 and month tab 2. Any
        // other range sends an empty relation.
        if (tabs != null && !tabs.isEmpty()) {
            String relation = "";
            if ("day".equals(timeRange)) {
                relation = tabs.get(0).getUrl();
            } else if ("week".equals(timeRange)) {
                relation = tabs.get(1).getUrl();
            } else if ("month".equals(timeRange)) {
                relation = tabs.get(2).getUrl();
            }
            dataRequester.fetchRoomUsers(roomId, relation, callback);
        } else {
            // Without server tabs, the request is keyed by board tag and time range.
            dataRequester.fetchRoomUsersByTag(roomId, dataTag, timeRange, callback);
        }

    }

    /**
     * Returns null for positions outside the list, which the list adapter treats as nothing to
     * bind or click.
     */
    public User getUser(int position) {
        if (users != null &&
                position >= 0 && position < users.size()) {
            return users.get(position);
        } else {
            return null;
        }
    }

    private RequestDataCallback<UserListP> requestCallback = new RequestDataCallback(this) {
        @Override
        public void dataCallback(Object responseBean) {
            handleResponse((UserListP) responseBean);
        }

        public void handleResponse(UserListP userListP) {
            // Runs before validation so the view always stops its refresh indicators.
            view.requestDataFinish();
            if (!checkCallbackData(userListP, true)) {
                return;
            }
            if (userListP.isSuccess()) {
                if (users == null) {
                    return;
                }
                synchronized (users) {
                    // A null user list on lastResponse means loadData has run since the last fill,
                    // so the old list is dropped.
                    if (lastResponse.getUsers() == null) {
                        users.clear();
                    }
                    // If users are still present, this response arrived without a new loadData and
                    // is ignored.
                    if (users.size() > 0) {
                        return;
                    }
                    lastResponse = userListP;
                    if (lastResponse.getUsers() != null) {
                        users.addAll(lastResponse.getUsers());
                    }

                    // Taken before the top three are moved out, so it is true only when the
                    // response had no users.
                    boolean listEmpty = users.isEmpty();
                    // Tabs in the response go to the view, which stores them back here through
                    // setTabs.
                    view.showTabs(userListP.getTabs());

                    fillPlaceholders();

                    // The first user goes to the middle slot, the second to the left, the third to the right
                    try {
                        // Example: users A, B, C, D, E become topThree [B, A, C] and the list [D,
                        // E]. With one user A, the slots are [placeholder, A, placeholder] and the
                        // list ends up empty.
                        for (int i = 0; i < users.size(); i++) {
                            if (i == 0)
                                topThree.set(1, users.get(i));
                            else  if (i == 1)
                                topThree.set(0, users.get(i));
                            else  if (i == 2)
                                topThree.set(2, users.get(i));
                        }
                        for (User user : topThree){
                            users.remove(user);
                        }
                    } catch (Exception e) {
                    }

                    view.onDataChanged(listEmpty);
                }
            } else {
                view.showToast(userListP.getError_reason());
            }
        }
    };


    /**
     * Size of the list after the podium users were removed, not the full ranking.
     */
    public int getUserCount() {
        return users.size();
    }

    /**
     * Empty until the first successful response, then three entries in left-to-right order.
     */
    public List<User> getTopThree() {
        return topThree;
    }
}
