/*
 * Holds the room id and the last successfully fetched room detail, and serves the finish screen
 * and the ranking adapter from that cached detail. The room id must be set before loadDetail runs.
 * Until the callback stores a successful detail, getRankCount returns 0 and getRankUser returns
 * null, so the ranking list stays empty.
 */
package com.module.voiceroom.close;

import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.List;

public class VoiceRoomFinishPresenter extends BasePresenter2 {

    private VoiceRoomFinishView view;
    private VoiceRoomApi controller;
    private String roomId;
    private VoiceRoomDetail roomDetail;

    public VoiceRoomFinishPresenter(VoiceRoomFinishView finishView) {
        this.view = finishView;
        controller = AppServiceFacade.getVoiceRoomApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void loadDetail() {
        controller.fetchRoomDetail(roomId, new RequestDataCallback<VoiceRoomDetail>(this) {
            @Override
            public void dataCallback(VoiceRoomDetail detail) {
                // A failed or unsuccessful response leaves any previously cached detail in place
                // and the view untouched.
                if (!checkResult(detail, true) || !detail.isSuccess()) {
                    return;
                }
                // Cached before showDetail so the adapter refresh triggered there reads the new
                // ranking.
                roomDetail = detail;
                view.showDetail(detail);
            }
        });
    }

    public User getRankUser(int position) {
        if (null == roomDetail) return null;
        List<User> contribute_rank = roomDetail.getContribute_rank();
        if (null == contribute_rank) return null;
        // Positions past the end return null rather than throwing, which the adapter treats as an
        // empty cell.
        if (position >= contribute_rank.size()) return null;
        return contribute_rank.get(position);
    }

    public int getRankCount() {
        // Zero items until a successful detail arrives, and also when the detail carries no
        // ranking list.
        if (null == roomDetail) return 0;
        List<User> contribute_rank = roomDetail.getContribute_rank();
        if (null == contribute_rank) return 0;
        return contribute_rank.size();
    }
}
