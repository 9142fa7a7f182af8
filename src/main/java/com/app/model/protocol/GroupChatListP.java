package com.app.model.protocol;

/** A page of group chats. */
public class GroupChatListP extends BaseProtocol {
}
