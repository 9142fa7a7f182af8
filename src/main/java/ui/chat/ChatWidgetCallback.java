/*
 * Declares every call ChatPresenter makes back into the family chat screen: family and message
 * updates, list notifications, input and mention actions, member group events, banners, news, red
 * packets, gifts, air drops and voice room changes. It extends BaseView and CallParams, so the
 * same view also receives the call dialog callbacks, such as onCallStateChanged and
 * onCallAccepted. The list notifications carry positions in the presenter's message list, so the
 * list must already hold the change when they are sent.
 */
package ui.chat;

import android.view.View;

import com.app.calldialog.listener.CallParams;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

/**
 * What ChatPresenter tells the family chat screen.
 */
public interface ChatWidgetCallback extends BaseView, CallParams {

    /**
     * Called once the family details arrive. The chat widget uses it to fill the header and tags,
     * close the screen for kicked or dissolved states, and set up the voice room.
     */
    void onFamilyLoaded(Family family);

    /** The family changed by the user's own action (signed in). */
    void onFamilyUpdated(Family family);

    /** Newer messages arrived: shown at once near the bottom, else queued. */
    void onMessagesLoaded(List<Chat> list);

    /**
     * The chat widget shows the floating new-message tip only when the reader is away from the
     * bottom.
     */
    void onNewMessageTip();

    /**
     * start is the list size before the append and count is the number of rows added, which
     * matches how the chat widget's own flush reports an append.
     */
    void onItemsInserted(int start, int count);

    void onItemChanged(int position);

    void onDataChanged(boolean isScrollToBottom, boolean scroll);

    void onDataChangedScroll(boolean isScrollToBottom);

    void refreshChatList();

    void scrollToBottom();

    void onChatSent(Chat chat);

    void onChatSentAndClear(Chat chat);

    void clearInput();

    void setTopChat(Chat chat);

    void onChatClick(int index, View view);

    void onUserClick(User user);

    /** Shows the member menu for a user whose family details were loaded. */
    void onUserLongClick(User user);

    void insertMention(User user);

    void showAtOwn();

    void clearAtOwn();

    void hideApplyJoin();

    void onMemberGroupEvent(MemberGroup group);

    void onBannersLoaded(List<Banner> list);

    void onNewsUpdated(Televisions tvs);

    void onRedPacketUpdate(RedPacket redPacket, int index);

    void onRedPacketReceived(RedPacket redPacket);

    /**
     * The chat widget treats a userId of 0 as the batch gift case instead of a gift to one person.
     */
    void onGiftTargetSelected(int userId, String nickName);

    void onFastReply(ChatMsgDM dm);

    void onAirDropUpdated(AirDrop drop);

    void onAirDropActivities(AirDropActivities activities);

    void onVoiceRoomReady(FamilyVoiceRoomP voiceRoom);

    /** Leaves the voice room strip, then opens the call or live room given, if any. */
    void enterVoiceRoom(FamilyVoiceRoomP voiceRoom, AgoraDialog call);
}
