/*
 * Maps each ChatService call onto one POST through the inherited post helper, fixed to the "chats"
 * group by the constructor. Every method passes the action name, the class the reply is parsed
 * into, the caller's callback, then alternating field names and values. Results therefore arrive
 * asynchronously through the callback rather than as return values, and the class keeps no state
 * between calls.
 */
package com.app.controller.route;

import com.app.controller.ChatService;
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
 * ChatService over HTTP: each method is one request to /api/chats/<method in snake case> (private chat: messages, quick
 * replies, emoticons, topics).
 */
public class ChatServiceImpl extends HttpService implements ChatService {
    public ChatServiceImpl() {
        // The group name given to HttpService sets the path segment for every action below, so
        // changing it moves all of these requests at once.
        super("chats");
    }

    @Override
    public void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        // No request fields are sent, only the action name and the reply type.
        post("load_quick_replies", QuickReplyListP.class, callback);
    }

    @Override
    public void loadEmoticons(String type, String extra, RequestDataCallback<EmoticonListP> callback) {
        post("load_emoticons", EmoticonListP.class, callback, "type", type, "extra", extra);
    }

    @Override
    public void saveQuickReply(String type, RequestDataCallback<QuickReplyListP> callback) {
        post("save_quick_reply", QuickReplyListP.class, callback, "type", type);
    }

    @Override
    public void loadQuickRepliesBy(String lastId, RequestDataCallback<QuickReplyListP> callback) {
        post("load_quick_replies_by", QuickReplyListP.class, callback, "last_id", lastId);
    }

    @Override
    public void loadChatById(String lastId, RequestDataCallback<Chat> callback) {
        // The reply is parsed straight into a single Chat bean, not a list wrapper.
        post("load_chat_by_id", Chat.class, callback, "last_id", lastId);
    }

    @Override
    public void deleteQuickReply(String lastId, RequestDataCallback<BaseProtocol> callback) {
        post("delete_quick_reply", BaseProtocol.class, callback, "last_id", lastId);
    }

    @Override
    public void loadChat(String customerId, String forbideChat, RequestDataCallback<Chat> callback) {
        post("load_chat", Chat.class, callback, "customer_id", customerId, "forbide_chat", forbideChat);
    }

    @Override
    public void reportInput(int customerId, String forbideChat, String score, RequestDataCallback<InputReport> callback) {
        // customerId is an int here but a String in loadChat; both go out under the same
        // "customer_id" key.
        post("report_input", InputReport.class, callback, "customer_id", customerId, "forbide_chat", forbideChat,
                "score", score);
    }

    @Override
    public void updateChatState(String customerId, String cid, RequestDataCallback<BaseProtocol> callback) {
        post("update_chat_state", BaseProtocol.class, callback, "customer_id", customerId, "cid", cid);
    }

    @Override
    public void sendChat(ChatMsgDM chatMsg, RequestDataCallback<Chat> callback) {
        // The whole ChatMsgDM object is the value of "chat_msg"; how it is encoded is left to
        // post.
        post("send_chat", Chat.class, callback, "chat_msg", chatMsg);
    }

    @Override
    public void loadMenu(RequestDataCallback<MenuListP> callback) {
        post("load_menu", MenuListP.class, callback);
    }

    @Override
    public void submitChat(String creditsMap, RequestDataCallback<GeneralResultP> callback) {
        post("submit_chat", GeneralResultP.class, callback, "credits_map", creditsMap);
    }

    @Override
    public void loadTopics(String type, String token, int number, RequestDataCallback<TopicListP> callback) {
        // number is an int mixed with String values in the same call; post receives them all as
        // pair values.
        post("load_topics", TopicListP.class, callback, "type", type, "token", token, "number", number);
    }

    @Override
    public void postTopic(String token, String cid, RequestDataCallback<BaseProtocol> callback) {
        post("post_topic", BaseProtocol.class, callback, "token", token, "cid", cid);
    }

    @Override
    public void postChatMessage(String token, String cid, String videoEncrypt, String videoUpdateTime,
            RequestDataCallback<BaseProtocol> callback) {
        // Four pairs in the order token, cid, video_encrypt, video_update_time; after the callback
        // the arguments always alternate name then value.
        post("post_chat_message", BaseProtocol.class, callback, "token", token, "cid", cid,
                "video_encrypt", videoEncrypt, "video_update_time", videoUpdateTime);
    }

    @Override
    public void setChatEnabled(String enableChat1, boolean enableChat2, RequestDataCallback<GeneralResultP> callback) {
        // enableChat1 is a String and enableChat2 a boolean; each goes under its own key.
        post("set_chat_enabled", GeneralResultP.class, callback, "enable_chat1", enableChat1,
                "enable_chat2", enableChat2);
    }
}
