/*
 * Seat-level view callbacks. Every method has an empty default body, so an implementer handles
 * only the events it needs.
 */
package com.app.voicehall.callback;

import com.app.model.protocol.bean.SeatUserStatus;
import com.app.view.BaseView;

public interface SeatStatusCallback extends BaseView {

     default  void onSeatUserStatusChanged(SeatUserStatus status){};

     default  void onSeatIndexChanged(int newIndex){};

     default  void onSeatMuteChanged(boolean muted){};

}
