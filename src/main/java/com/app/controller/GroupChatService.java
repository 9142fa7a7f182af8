package com.app.controller;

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
 * 群聊服务接口。
 * <p>
 * 请求结果通过回调返回。
 */
public interface GroupChatService {

	// 加入群聊。
	void joinGroupChat(String chatId);

	// 获取聊天信息。
	void loadChat(String chatId, String userId, RequestDataCallback<Chat> callback);

	// 发送聊天消息。
	void sendChatMessage(Chat chatId, RequestDataCallback<Chat> callback);

	// 加载群聊的用户列表。
	void loadUsersInGroup(String userId, String pageSize, UserListP userList, RequestDataCallback<UserListP> callback);

	// 加载亲密列表。
	void loadLoveList(int offset, LoveListP roomId, RequestDataCallback<LoveListP> staffId);

	// 加载群聊的成员。
	void loadGroupMembers(int lovelistId, String flowid, UserListP userList, RequestDataCallback<UserListP> callback);

	// 解散群聊。
	void dismissGroupChat(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);

	// 加载群聊列表。
	void loadGroupChatList(GroupChatListP groupChatList, RequestDataCallback<GroupChatListP> callback);

	// 解禁用户。
	void unmuteMember(String userId, String id, RequestDataCallback<Forbidden> callback);

	// 禁言用户。
	void muteMember(String userId, String userId2, RequestDataCallback<Forbidden> callback);

	// 获取群主信息。
	void fetchGroupOwner(String flowid, String content, RequestDataCallback<User> callback);

	// 加载群消息。
	void loadGroupMessages(String roomId, String targetId, RequestDataCallback<GroupChatMessageListP> callback);

	// 创建聊天群。
	void createGroupChat(String groupName, String notice, RequestDataCallback<GroupChat> callback);

}
