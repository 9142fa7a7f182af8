/*
 * Holds a page of Chat messages plus the single pinned top_chat; the two are stored separately, so
 * the pinned chat may or may not also appear in chats.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;
import java.util.List;

/** A page of group chat messages and the pinned message. */
public class GroupChatMessageListP extends BaseProtocol {
    private List<Chat> chats;
    private Chat top_chat;

    public List<Chat> getChats() { return chats; }
    public void setChats(List<Chat> chats) { this.chats = chats; }
    public Chat getTop_chat() { return top_chat; }
    public void setTop_chat(Chat top_chat) { this.top_chat = top_chat; }
}
