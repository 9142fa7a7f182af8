/*
 * Sends each GroupChatService call as one POST in the "group_chats" group through the inherited
 * post helper, covering loading and sending messages, paged member and group lists, mute and
 * unmute, and creating, joining or dismissing a group chat. Paged calls pass the previous list
 * wrapper to page(...) so the next request continues from it. Replies arrive only through a
 * callback, except for joinGroupChat, which takes none.
 */
package com.app.controller.route;

import com.app.controller.GroupChatService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

/**
 * GroupChatService over HTTP: each method is one request to /api/group_chats/<method in snake case> (group chats:
 * members, messages, mutes).
 */
public class GroupChatServiceImpl extends HttpService implements GroupChatService {
    public GroupChatServiceImpl() {
        super("group_chats");
    }

    @Override
    public void loadChat(String chatId, String userId, RequestDataCallback<Chat> callback) {
        // Two String ids; the reply is one Chat bean.
        post("load_chat", Chat.class, callback, "chat_id", chatId, "user_id", userId);
    }

    @Override
    public void sendChatMessage(Chat chatId, RequestDataCallback<Chat> callback) {
        post("send_chat_message", Chat.class, callback, "chat_id", chatId);
    }

    @Override
    public void loadUsersInGroup(String userId, String pageSize, UserListP userList,
            RequestDataCallback<UserListP> callback) {
        // pageSize is a String here and goes out as given beside the page derived from userList.
        post("load_users_in_group", UserListP.class, callback, "user_id", userId, "page_size", pageSize,
                "page", page(userList));
    }

    @Override
    public void loadLoveList(int offset, LoveListP roomId, RequestDataCallback<LoveListP> staffId) {
        post("load_love_list", LoveListP.class, staffId, "offset", offset, "page", page(roomId));
    }

    @Override
    public void loadGroupMembers(int lovelistId, String flowid, UserListP userList,
            RequestDataCallback<UserListP> callback) {
        // lovelistId is an int; paging follows page(userList) like the other member lists.
        post("load_group_members", UserListP.class, callback, "lovelist_id", lovelistId, "flowid", flowid,
                "page", page(userList));
    }

    @Override
    public void dismissGroupChat(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // Both ids are required fields; the reply is only the base protocol.
        post("dismiss_group_chat", BaseProtocol.class, callback, "group_id", groupId, "user_id", userId);
    }

    @Override
    public void loadGroupChatList(GroupChatListP groupChatList, RequestDataCallback<GroupChatListP> callback) {
        // Only the page goes out, taken from the GroupChatListP the caller kept from the previous
        // load.
        post("load_group_chat_list", GroupChatListP.class, callback, "page", page(groupChatList));
    }

    @Override
    public void unmuteMember(String userId, String id, RequestDataCallback<Forbidden> callback) {
        // The reply is a Forbidden bean, the same type muteMember returns.
        post("unmute_member", Forbidden.class, callback, "user_id", userId, "id", id);
    }

    @Override
    public void muteMember(String userId, String userId2, RequestDataCallback<Forbidden> callback) {
        // Two user ids go under "user_id" and "user_id2" so both travel in one request.
        post("mute_member", Forbidden.class, callback, "user_id", userId, "user_id2", userId2);
    }

    @Override
    public void fetchGroupOwner(String flowid, String content, RequestDataCallback<User> callback) {
        // The reply is one User bean rather than a list.
        post("fetch_group_owner", User.class, callback, "flowid", flowid, "content", content);
    }

    @Override
    public void loadGroupMessages(String roomId, String targetId, RequestDataCallback<GroupChatMessageListP> callback) {
        post("load_group_messages", GroupChatMessageListP.class, callback, "room_id", roomId, "target_id", targetId);
    }

    @Override
    public void createGroupChat(String groupName, String notice, RequestDataCallback<GroupChat> callback) {
        // The new group comes back parsed as a GroupChat bean.
        post("create_group_chat", GroupChat.class, callback, "group_name", groupName, "notice", notice);
    }

    @Override
    public void joinGroupChat(String chatId) {
        // Passes null as the callback with BaseProtocol as the reply type; the method has no
        // callback parameter, so its caller gets no result or error from this call.
        post("join_group_chat", BaseProtocol.class, null, "chat_id", chatId);
    }
}
