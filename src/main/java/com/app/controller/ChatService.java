package com.app.controller;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

/**
 * 聊天服务接口。
 * <p>
 * 所有方法都使用回调函数返回操作结果。
 */
public interface ChatService {

	// 加载快速回复列表。
	void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback);

	// 加载表情列表。
	void loadEmoticons(String type, String extra, RequestDataCallback<EmoticonListP> callback);

	// 保存快速回复。
	void saveQuickReply(String type, RequestDataCallback<QuickReplyListP> callback);

	// 按条件加载快速回复列表。
	void loadQuickRepliesBy(String lastId, RequestDataCallback<QuickReplyListP> callback);

	// 按ID加载聊天。
	void loadChatById(String lastId, RequestDataCallback<Chat> callback);

	// 删除快速回复。
	void deleteQuickReply(String lastId, RequestDataCallback<BaseProtocol> callback);

	// 加载聊天。
	void loadChat(String customerId, String forbideChat, RequestDataCallback<Chat> callback);

	// 上报输入状态。
	void reportInput(int customerId, String forbideChat, String score, RequestDataCallback<InputReport> callback);

	// 更新聊天状态。
	void updateChatState(String customerId, String cid, RequestDataCallback<BaseProtocol> callback);

	// 发送聊天消息。
	void sendChat(ChatMsgDM chatMsg, RequestDataCallback<Chat> callback);

	// 加载聊天菜单。
	void loadMenu(RequestDataCallback<MenuListP> callback);

	// 提交聊天记录到服务器。
	void submitChat(String creditsMap, RequestDataCallback<GeneralResultP> callback);

	// 加载话题列表。
	void loadTopics(String type, String token, int number, RequestDataCallback<TopicListP> callback);

	// 提交话题。
	void postTopic(String token, String cid, RequestDataCallback<BaseProtocol> callback);

	// 发送聊天消息。
	void postChatMessage(String token, String cid, String videoEncrypt, String videoUpdateTime, RequestDataCallback<BaseProtocol> callback);

	// 设置聊天是否开启。
	void setChatEnabled(String enableChat1, boolean enableChat2, RequestDataCallback<GeneralResultP> callback);
}
