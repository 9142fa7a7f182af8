/*
 * Receives the data a voice room screen displays: the user, the room, its rank, chat messages,
 * member groups, family room details, air drops, barrage messages and banners. Every method has an
 * empty default body, so an implementing view overrides only the callbacks it actually shows and
 * ignores the rest. The list-taking methods (chats, banners) hand over whole batches, while the
 * single-object methods deliver one item or one update at a time.
 */
package com.module.voiceroom;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.mvp.IView;

import java.util.List;

public interface VoiceRoomView2 extends IView {

    default void showUser(User user) {
    }

    default void showVoiceRoom(VoiceRoom room) {

    }

    default void showRank(RoomRank rank) {
    }

    default void showChat(RoomChat chat) {

    }

    default void showChats(List<RoomChat> chats) {
    }

    default void showMemberGroup(MemberGroup memberGroup) {
    }

    /**
     * Delivers the family room payload together with a dialog descriptor, so the view can build
     * the dialog from both in one call.
     */
    default void showFamilyRoomDialog(FamilyVoiceRoomP p , AgoraDialog dialog){

    }

    default void showFamilyRoomInfo(FamilyVoiceRoomP p){

    }

    default void showFamilyRoom(FamilyVoiceRoomP p){

    }

    default void showFamily(Family family) {
    }

    default void showAirDrop(AirDrop p) {

    }

    default void showAirDropActivities(AirDropActivities airDropActivities) {

    }

    default void showBarrage(BarrageMessage message) {
    }

    /**
     * Carries no data; the implementer decides what to reload.
     */
    default void onRefresh() {

    }

    default void showBanners(List<Banner> banners) {

    }

}
