/*
 * Room-level view callbacks with empty default bodies. getSeatStatus returns 0 for every seat
 * index unless an implementer overrides it.
 */
package com.app.voicehall.callback;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.view.BaseView;

public interface VoiceRoomCallback extends BaseView {

   default  void onSeatsChanged(){}

   default  void onRoomJoined(){}

   default  void onUserLeftSeat(SeatUser user){}

   default  void onRoomUpdated(VoiceRoom voiceRoom){};

   default  void onUserJoinedSeat(SeatUser user){};

   default   int getSeatStatus(int seatIndex){return 0;}


}
