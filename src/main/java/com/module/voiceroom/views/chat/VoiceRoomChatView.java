package com.module.voiceroom.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.module.voiceroom.R;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;

import java.text.MessageFormat;
import java.util.List;

/**
 * 聊天布局
 */
public class VoiceRoomChatView extends FrameLayout implements View.OnClickListener,  VoiceRoomChatRecyclerView.ChatListener {

    private VoiceRoomChatRecyclerView chatRecyclerView;
    private TextView newMessageCountView;
    private long unreadCount;
    private VoiceRoomBaseP roomData;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showSystemNotice();
            }
        }
    };


    public VoiceRoomChatView(Context context) {
        this(context, null);
    }

    public VoiceRoomChatView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoiceRoomChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Binds this view as the list's chat listener, so unread counts and follow changes arrive
     * through the callbacks below.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_chat_voice_room, this, true);
        chatRecyclerView = findViewById(R.id.rlv_chat);
        newMessageCountView = findViewById(R.id.tv_chat_new_message_count);
        chatRecyclerView.setOnChatViewListener(this);
        newMessageCountView.setOnClickListener(this);
    }

    public void addMessages(List<RoomChat> chatMessages) {
        if (chatMessages != null && chatRecyclerView != null) {
            chatRecyclerView.setChats(chatMessages);
        }
    }

    public void addMessage(RoomChat chatMessage) {
        if (chatRecyclerView != null) {
            chatRecyclerView.addChat(chatMessage);
        }
    }

    public void insertMessage(RoomChat chatMessage) {
        if (chatMessage != null && chatRecyclerView != null) {
            chatRecyclerView.addPendingChat(chatMessage);
        }
    }


    /**
     * 系统公告
     */
    public void setRoomData(VoiceRoomBaseP roomData) {
        this.roomData = roomData;
        if (handler != null) {
            // Drop any pending repeat first. Otherwise new room data would start a second notice
            // loop alongside the old one.
            handler.removeMessages(1);
        }
        showSystemNotice();
    }


    private void showSystemNotice() {
        if (roomData == null || roomData.getSystem_notice() == null || TextUtils.isEmpty(roomData.getSystem_notice().getContent())) {
            return;
        }
        RoomChat systemMsg = new RoomChat();
        systemMsg.generateSystemMessage(roomData.getSystem_notice().getContent());
        insertMessage(systemMsg);
        if (handler != null) {
            // interval_time is in seconds and is converted to milliseconds; for example, 30 gives
            // 30000 ms. After onDetach the handler is null, so nothing is rescheduled.
            handler.sendEmptyMessageDelayed(1, roomData.getSystem_notice().getInterval_time() * 1000);
        }
    }

    /**
     * Hiding the count also zeroes it, so the next time it shows it counts from new messages only.
     */
    public void setNewMessageVisible(boolean shouldShow) {
        if (shouldShow) {
            if (newMessageCountView.getVisibility() == View.GONE) {
                newMessageCountView.setVisibility(View.VISIBLE);
            }
        } else {
            if (newMessageCountView.getVisibility() == View.VISIBLE) {
                newMessageCountView.setVisibility(View.GONE);
            }
            resetUnreadCount();
        }
    }

    private void updateUnreadText() {
        // Counts above 99 are capped at "99+"; for example, 150 unread shows as 99+.
        if (unreadCount > 99) {
            newMessageCountView.setText(MessageFormat.format("{0}+未读新消息", 99));
        } else {
            newMessageCountView.setText(MessageFormat.format("{0}条未读新消息", unreadCount));
        }
    }

    private void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * Drops the list and count views. Later public calls check chatRecyclerView for null before
     * using it.
     */
    public void release() {
        if (chatRecyclerView != null) {
            chatRecyclerView.release();
        }
        chatRecyclerView = null;
        newMessageCountView = null;
    }

    @Override
    public void onFollowChanged(boolean autoResume) {
        // Passing true shows the unread label; the text is only refreshed when something is
        // unread.
        setNewMessageVisible(autoResume);
        if (autoResume && unreadCount > 0) {
            updateUnreadText();
        }
    }

    @Override
    public void onTouching(boolean isTouching) {

    }

    @Override
    public void onBottomReached() {
        resetUnreadCount();
    }

    @Override
    public void onNewMessages(int number) {
        // Accumulates across calls until a reset from reaching the bottom, hiding the label or
        // clearUnread.
        unreadCount = unreadCount + number;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chat_new_message_count) {
            setNewMessageVisible(false);
            // Hide first, then reload so the list jumps back to the newest messages.
            chatRecyclerView.reload();
        }
    }

    public void clearUnread() {
        if (chatRecyclerView != null) {
            unreadCount = 0;
            // Passing false hides the label and resets the count before the chats are cleared.
            onFollowChanged(false);
            chatRecyclerView.clearAll();
        }
    }


    public void setRoomChatViewCallback(VoiceRoomChatAdapter.ChatClickListener listener) {
        if (chatRecyclerView != null) {
            chatRecyclerView.setRoomChatViewItemCallback(listener);
        }
    }

    public void scrollToBottom() {
        if (chatRecyclerView != null) {
            chatRecyclerView.reload();
        }
    }


    public void onDetach() {
        if (handler != null) {
            // Removes every pending notice, not just message 1; the null handler then stops any
            // later scheduling.
            handler.removeCallbacksAndMessages(null);
        }
        if (chatRecyclerView != null) {
            chatRecyclerView.setRoomChatViewItemCallback(null);
        }
        removeAllViews();
        handler = null;
    }

}
