package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Family chat (FamilyApiImpl): sending a message and reading the family's messages.
 */
public class ChatPaths {
    static void register() {
        path("/api/families/send_chat_message", ChatPaths::send);
        path("/api/families/fetch_group_chat_messages", ChatPaths::messages);
    }

    /** chat (JSON of a Chat: family_id, content_type, content, client_seq, mention_ids): a member (or a visitor where the family lets them) posts it. */
    static JSONObject send(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject given = r.str("chat").isEmpty() ? new JSONObject() : JSON.parseObject(r.str("chat"));
        JSONObject family = r.state().families.get(given.getIntValue("family_id"));
        if (family == null) return Answers.error(-1, "家族不存在");
        int familyId = family.getIntValue("id");
        if (r.state().role(familyId, user.getIntValue("id")) == 0) return Answers.error(-1, "加入家族后才能发言");
        String content = given.getString("content") == null ? "" : given.getString("content");
        if (content.trim().isEmpty()) return Answers.error(-1, "消息不能为空");
        JSONObject chat = new JSONObject();
        chat.put("id", String.valueOf(r.state().newId()));
        chat.put("family_id", familyId);
        chat.put("content_type", given.getString("content_type") == null ? "text" : given.getString("content_type"));
        chat.put("content", content);
        chat.put("client_seq", given.getString("client_seq"));
        chat.put("mention_ids", given.getString("mention_ids"));
        chat.put("sender", r.state().member(familyId, user.getIntValue("id")));
        chat.put("created_at", System.currentTimeMillis() / 1000);
        chat.put("status", 1);
        r.state().chats.get(familyId).add(chat);
        JSONObject answer = Answers.ok();
        answer.putAll(chat);
        return answer;
    }

    /** group_id (the family id): the family's last 50 messages, oldest first, under "chats". */
    static JSONObject messages(Request r) {
        List<JSONObject> all = r.state().chats.get(r.num("group_id"));
        if (all == null) return Answers.error(-1, "家族不存在");
        JSONObject answer = Answers.ok();
        answer.put("chats", new ArrayList<>(all.subList(Math.max(0, all.size() - 50), all.size())));
        return answer;
    }
}
