// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The family chat screen (written by `chat`): messages (newest page, newer after an id, older
 * before an id), sending with the server's dice and finger results, recall, pinning, mute,
 * member cards, sign-in, the contribution ranking, abilities, TV news by place, red packets and the
 * answers to the calls offered. Seeded from chat_seed.json beside seed.json (system property
 * server.chat_seed). Message ids are increasing numbers; created_at is in milliseconds.
 */
public class FamilyChatPaths {
    static final int PAGE = 20;
    static final long RECALL_TIME = 2 * 60 * 1000;

    /** Chat data kept beside one State. */
    static class Data {
        final Map<Integer, JSONObject> topChats = new HashMap<>();
        final Map<Integer, Set<Integer>> muted = new HashMap<>();
        final Map<Integer, Set<Integer>> signedIn = new HashMap<>();
        final Map<Integer, JSONObject> redPackets = new HashMap<>();
        final Map<Integer, Map<Integer, Integer>> grabs = new HashMap<>();
        final Map<String, String> callAnswers = new HashMap<>();
        final Random random = new Random();
        JSONObject televisions = new JSONObject();
        JSONObject banners = new JSONObject();
        /** The calls offered (seed "calls": id, type, sender_id, receiver_id) by id. */
        final Map<String, JSONObject> calls = new HashMap<>();
    }

    private static final Map<State, Data> DATA = new WeakHashMap<>();

    static void register() {
        path("/api/families/send_chat_message", FamilyChatPaths::send);
        path("/api/families/fetch_group_chat_messages", FamilyChatPaths::newer);
        path("/api/group_chats/load_group_messages", FamilyChatPaths::older);
        path("/api/chats/update_chat_state", FamilyChatPaths::recall);
        path("/api/group_chats/mute_member", r -> mute(r, r.num("user_id2"), true));
        path("/api/group_chats/unmute_member", r -> mute(r, r.num("id"), false));
        path("/api/families/fetch_family_user", FamilyChatPaths::memberCard);
        path("/api/families/fetch_family_pair", FamilyChatPaths::signIn);
        path("/api/families/load_family", r -> chatFamily(r, FamilyPaths.enter(r)));
        path("/api/families/fetch_family_by_id", r -> chatFamily(r, FamilyPaths.detail(r)));
        path("/api/families/remove_family_member", FamilyChatPaths::kick);
        path("/api/families/fetch_user_list_by_family", FamilyChatPaths::ranking);
        path("/api/users/load_abilities", FamilyChatPaths::abilities);
        path("/api/users/mark_read", FamilyChatPaths::markRead);
        path("/api/app/fetch_televisions", FamilyChatPaths::televisions);
        path("/api/app/fetch_banner_list_for", FamilyChatPaths::banners);
        path("/api/app/fetch_red_packet_by_id", FamilyChatPaths::redPacket);
        path("/api/red_packets/fetch_red_packet", FamilyChatPaths::grab);
        path("/api/comments/load_agora_dialog_for", FamilyChatPaths::answerCall);
    }

    static synchronized Data data(State state) {
        Data data = DATA.get(state);
        if (data == null) {
            data = new Data();
            DATA.put(state, data);
            seed(state, data);
        }
        return data;
    }

    private static void seed(State state, Data data) {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(readSeed(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        data.televisions = seed.getJSONObject("televisions");
        data.banners = seed.getJSONObject("banners");
        for (Object call : seed.getJSONArray("calls")) data.calls.put(((JSONObject) call).getString("id"), (JSONObject) call);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> entry : seed.getJSONObject("chats").entrySet()) {
            int familyId = Integer.parseInt(entry.getKey());
            List<JSONObject> chats = state.chats.get(familyId);
            if (chats == null) {
                continue;
            }
            JSONArray seeded = (JSONArray) entry.getValue();
            for (int i = 0; i < seeded.size(); i++) {
                JSONObject given = seeded.getJSONObject(i);
                int senderId = given.getIntValue("sender_id");
                JSONObject chat = message(state, familyId, senderId == 0 ? null : senderId,
                        given.getString("content_type"), given.getJSONObject("content"));
                chat.put("created_at", now - (seeded.size() - i) * 10 * 60 * 1000L);
                if ("red_packet/normal".equals(given.getString("content_type"))) {
                    JSONObject packet = given.getJSONObject("content");
                    packet.put("id", chat.getIntValue("id"));
                    packet.put("sender_id", senderId);
                    packet.put("family_id", String.valueOf(familyId));
                    data.redPackets.put(chat.getIntValue("id"), packet);
                    chat.put("content", packet.toJSONString());
                }
                chats.add(chat);
            }
        }
    }

    private static byte[] readSeed() throws IOException {
        File file = new File(System.getProperty("server.chat_seed", "stubs/server/chat_seed.json"));
        if (file.isFile()) return Files.readAllBytes(file.toPath());
        try (InputStream in = FamilyChatPaths.class.getResourceAsStream("/server/chat_seed.json")) {
            if (in == null) throw new IOException("chat_seed.json not found (set -Dserver.chat_seed=PATH)");
            return in.readAllBytes();
        }
    }

    /** A new message of the family; a null sender makes a notice. */
    static JSONObject message(State state, int familyId, Integer senderId, String contentType, JSONObject content) {
        JSONObject chat = new JSONObject();
        chat.put("id", String.valueOf(state.newId()));
        chat.put("family_id", familyId);
        chat.put("content_type", contentType);
        chat.put("content", content.toJSONString());
        if (senderId != null) chat.put("sender", state.member(familyId, senderId));
        chat.put("created_at", System.currentTimeMillis());
        chat.put("status", 1);
        return chat;
    }

    static List<JSONObject> chats(Request r, int familyId) {
        data(r.state());
        return r.state().chats.get(familyId);
    }

    static long id(JSONObject chat) {
        return Long.parseLong(chat.getString("id"));
    }

    /**
     * chat (a Chat as JSON: family_id, content_type, content, client_seq, action, mention_ids, top):
     * members post it, visitors may not, muted members neither. A game gets its result here.
     */
    static JSONObject send(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject given = r.str("chat").isEmpty() ? new JSONObject() : JSON.parseObject(r.str("chat"));
        int familyId = given.getIntValue("family_id");
        if (!r.state().families.containsKey(familyId)) return Answers.error(-1, "家族不存在");
        int userId = user.getIntValue("id");
        if (r.state().role(familyId, userId) == 0) return Answers.error(-1, "加入家族后才能发言");
        Data data = data(r.state());
        if (data.muted.containsKey(familyId) && data.muted.get(familyId).contains(userId)) return Answers.error(-1, "你已被禁言");
        String type = given.getString("content_type");
        JSONObject content = given.getString("content") == null ? new JSONObject() : JSON.parseObject(given.getString("content"));
        if ("text/normal".equals(type)) {
            String text = content.getString("content");
            if (text == null || text.trim().isEmpty()) return Answers.error(-1, "消息不能为空");
        } else if ("game/dice".equals(type) || "game/finger".equals(type)) {
            content.put("result", 1 + data.random.nextInt("game/dice".equals(type) ? 6 : 3));
            content.put("status", 0);
        } else if ("image/normal".equals(type)) {
            if (content.getString("big_url") == null) return Answers.error(-1, "图片上传失败");
        } else if ("audio/normal".equals(type)) {
            if (content.getString("audio_url") == null) return Answers.error(-1, "语音上传失败");
        } else {
            return Answers.error(-1, "不支持的消息");
        }
        JSONObject chat = message(r.state(), familyId, userId, type, content);
        chat.put("client_seq", given.getString("client_seq"));
        chat.put("action", given.getString("action"));
        chat.put("mention_ids", given.getString("mention_ids"));
        if (given.getIntValue("top") == 1 && "text/normal".equals(type)) {
            chat.put("top", 1);
            data.topChats.put(familyId, chat);
        }
        chats(r, familyId).add(chat);
        JSONObject answer = Answers.ok();
        answer.putAll(chat);
        return answer;
    }

    /** group_id (family), family_source (a message id, or empty): the messages after it, else the newest page. */
    static JSONObject newer(Request r) {
        int familyId = r.num("group_id");
        List<JSONObject> all = chats(r, familyId);
        if (all == null) return Answers.error(-1, "家族不存在");
        List<JSONObject> list = new ArrayList<>();
        if (r.str("family_source").isEmpty()) {
            list.addAll(all.subList(Math.max(0, all.size() - PAGE), all.size()));
        } else {
            long after = Long.parseLong(r.str("family_source"));
            for (JSONObject chat : all) {
                if (id(chat) > after) list.add(chat);
            }
        }
        JSONObject answer = Answers.ok();
        answer.put("chats", list);
        answer.put("top_chat", data(r.state()).topChats.get(familyId));
        return answer;
    }

    /** room_id (family), target_id (a message id): the page of messages before it. */
    static JSONObject older(Request r) {
        List<JSONObject> all = chats(r, r.num("room_id"));
        if (all == null) return Answers.error(-1, "家族不存在");
        long before = r.str("target_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.str("target_id"));
        int end = 0;
        while (end < all.size() && id(all.get(end)) < before) end++;
        JSONObject answer = Answers.ok();
        answer.put("chats", new ArrayList<>(all.subList(Math.max(0, end - PAGE), end)));
        return answer;
    }

    /**
     * customer_id (family), cid (message): the sender recalls it within two minutes; a manager
     * recalls a member's message, the patriarch any. The message becomes a notice, and a recall
     * notice tells the others.
     */
    static JSONObject recall(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        int familyId = r.num("customer_id");
        List<JSONObject> all = chats(r, familyId);
        if (all == null) return Answers.error(-1, "家族不存在");
        JSONObject target = null;
        for (JSONObject chat : all) {
            if (r.str("cid").equals(chat.getString("id"))) target = chat;
        }
        if (target == null || "recall".equals(target.getString("action"))) return Answers.error(-1, "消息不存在");
        int userId = user.getIntValue("id");
        JSONObject sender = target.getJSONObject("sender");
        int senderId = sender == null ? 0 : sender.getIntValue("id");
        int myRole = r.state().role(familyId, userId);
        int senderRole = r.state().role(familyId, senderId);
        boolean own = senderId == userId && System.currentTimeMillis() - target.getLongValue("created_at") < RECALL_TIME;
        boolean managed = myRole == 1 || (myRole == 2 && senderRole != 1 && senderRole != 2);
        if (!own && !managed) return Answers.error(-1, senderId == userId ? "超过2分钟的消息不能撤回" : "没有权限撤回该消息");
        String who = own ? user.getString("nickname") : "管理员";
        JSONObject content = new JSONObject();
        content.put("content", who + "撤回了一条消息");
        target.put("action", "recall");
        target.put("content", content.toJSONString());
        JSONObject notice = message(r.state(), familyId, null, "tip/normal", content);
        notice.put("action", "recall");
        notice.put("action_chat_id", target.getString("id"));
        all.add(notice);
        Data data = data(r.state());
        if (data.topChats.get(familyId) == target) data.topChats.remove(familyId);
        return Answers.ok("已撤回");
    }

    /** family id, member: a manager mutes or unmutes a member below them. */
    static JSONObject mute(Request r, int target, boolean mute) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        int familyId = r.num("user_id");
        if (!r.state().families.containsKey(familyId)) return Answers.error(-1, "家族不存在");
        int myRole = r.state().role(familyId, user.getIntValue("id"));
        int targetRole = r.state().role(familyId, target);
        if (myRole != 1 && myRole != 2) return Answers.error(-1, "只有族长和长老可以禁言");
        if (targetRole == 0 || (targetRole <= myRole)) return Answers.error(-1, "不能禁言该成员");
        Set<Integer> muted = data(r.state()).muted.computeIfAbsent(familyId, k -> new HashSet<>());
        if (mute) muted.add(target); else muted.remove(target);
        return Answers.ok(mute ? "已禁言" : "已解除禁言");
    }

    /** family_id, user_id: the member card of the chat's member menu (role, muted, blocked by the viewer). */
    static JSONObject memberCard(Request r) {
        JSONObject answer = FamilyPaths.member(r);
        if (answer.getIntValue("error_code") != 0) return answer;
        Set<Integer> muted = data(r.state()).muted.get(r.num("family_id"));
        answer.put("forbidden", muted != null && muted.contains(r.num("user_id")));
        JSONObject viewer = r.user();
        JSONArray blocked = viewer == null ? null : viewer.getJSONArray("blocked");
        answer.put("is_black", blocked != null && blocked.contains(r.num("user_id")));
        return answer;
    }

    /** family_id, key "sign_in": the member signs in to the family for today. */
    static JSONObject signIn(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject family = FamilyPaths.family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        if (!"sign_in".equals(r.str("key"))) return Answers.error(-1, "unknown key " + r.str("key"));
        int userId = user.getIntValue("id");
        if (r.state().role(family.getIntValue("id"), userId) == 0) return Answers.error(-1, "加入家族后才能签到");
        Set<Integer> signed = data(r.state()).signedIn.computeIfAbsent(family.getIntValue("id"), k -> new HashSet<>());
        if (!signed.add(userId)) return Answers.error(-1, "今天已经签到过了");
        family.put("active_score", family.getIntValue("active_score") + 10);
        return chatFamily(r, FamilyPaths.familyAnswer(r, family, "签到成功，家族活跃+10"));
    }

    /**
     * Adds what the chat screen reads to a family answer: status 1 (may chat), the sign-in state,
     * the join tip for visitors and the voice room switches.
     */
    static JSONObject chatFamily(Request r, JSONObject answer) {
        if (answer.getIntValue("error_code") != 0 || r.user() == null) return answer;
        int familyId = answer.getIntValue("id");
        int userId = r.user().getIntValue("id");
        int role = r.state().role(familyId, userId);
        Set<Integer> signed = data(r.state()).signedIn.get(familyId);
        answer.put("status", 1);
        answer.put("sign_in", role == 0 || (signed != null && signed.contains(userId)));
        answer.put("auth_tip_text", role == 0 ? "你正在参观" + answer.getString("name") + "，加入家族一起聊天吧" : "");
        answer.put("mention_color", "#1AD7FF");
        answer.put("top_price_text", "置顶");
        answer.put("is_support_voice_room", true);
        answer.put("can_create_voice_room", role == 1 || role == 2);
        return answer;
    }

    /** member_id, page_number (the family): a manager puts a member out of the family. */
    static JSONObject kick(Request r) {
        r.params.put("family_id", r.str("page_number"));
        return FamilyPaths.removeMember(r);
    }

    /** family_id, key day|week|total, page: members by the messages they sent in that time. */
    static JSONObject ranking(Request r) {
        int familyId = r.num("family_id");
        List<JSONObject> all = chats(r, familyId);
        if (all == null) return Answers.error(-1, "家族不存在");
        long since = "day".equals(r.str("key")) ? 24 * 3600 * 1000L : "week".equals(r.str("key")) ? 7 * 24 * 3600 * 1000L : Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        Map<Integer, Integer> counts = new HashMap<>();
        for (JSONObject chat : all) {
            JSONObject sender = chat.getJSONObject("sender");
            if (sender != null && now - chat.getLongValue("created_at") <= since && r.state().role(familyId, sender.getIntValue("id")) > 0) {
                counts.merge(sender.getIntValue("id"), 1, Integer::sum);
            }
        }
        List<JSONObject> users = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            JSONObject user = r.state().member(familyId, e.getKey());
            user.put("score_text", "发言" + e.getValue() + "条");
            users.add(user);
        });
        return Answers.page(Answers.ok(), "users", users, r.page());
    }

    /** user_id, type: what the user may do in the chat; mentions are for members. */
    static JSONObject abilities(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject mention = new JSONObject();
        JSONObject family = r.state().familyOf(user.getIntValue("id"));
        mention.put("is_available", family != null);
        JSONObject abilities = new JSONObject();
        abilities.put("mention", mention);
        JSONObject answer = Answers.ok();
        answer.put("abilities", abilities);
        return answer;
    }

    /** id (family): the user has read the family chat; the stand-in keeps no unread counts. */
    static JSONObject markRead(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        return Answers.ok();
    }

    /** key (home, family): the TV news of that place. */
    static JSONObject televisions(Request r) {
        JSONArray news = data(r.state()).televisions.getJSONArray(r.str("key"));
        if (news == null) return Answers.error(-1, "unknown key " + r.str("key"));
        JSONObject answer = Answers.ok();
        answer.put("televisions", news);
        return answer;
    }

    /** type: the chat screen's banners ("family_chat"), else the banners of the seed. */
    static JSONObject banners(Request r) {
        JSONArray chatBanners = data(r.state()).banners.getJSONArray(r.str("type"));
        if (chatBanners == null) return AppPaths.banners(r);
        JSONObject answer = Answers.ok();
        answer.put("banners", chatBanners);
        return answer;
    }

    /** The red packet as the user sees it: 0 can be opened, 2 opened by the user, 3 all taken. */
    static JSONObject packetFor(Request r, JSONObject packet, int userId) {
        Data data = data(r.state());
        int id = packet.getIntValue("id");
        Map<Integer, Integer> grabs = data.grabs.computeIfAbsent(id, k -> new HashMap<>());
        JSONObject answer = Answers.ok();
        answer.putAll(packet);
        JSONObject sender = r.state().users.get(packet.getIntValue("sender_id"));
        if (sender != null) {
            answer.put("nickname", sender.getString("nickname"));
            answer.put("avatar_url", sender.getString("avatar_url"));
        }
        int familyId = Integer.parseInt(packet.getString("family_id"));
        answer.put("is_visitor", r.state().role(familyId, userId) == 0);
        if (grabs.containsKey(userId)) {
            answer.put("status", 2);
            answer.put("status_text", "已领取" + grabs.get(userId) + "钻石");
        } else if (grabs.size() >= packet.getIntValue("number")) {
            answer.put("status", 3);
            answer.put("status_text", "红包已被领完");
        } else {
            answer.put("status", 0);
            answer.put("status_text", "");
        }
        return answer;
    }

    /** id: the red packet's state for the user. */
    static JSONObject redPacket(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject packet = data(r.state()).redPackets.get(r.num("id"));
        if (packet == null) return Answers.error(-1, "红包不存在");
        return packetFor(r, packet, user.getIntValue("id"));
    }

    /** key (red packet id): a member opens the packet and takes a share of what is left. */
    static JSONObject grab(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        Data data = data(r.state());
        JSONObject packet = data.redPackets.get(r.num("key"));
        if (packet == null) return Answers.error(-1, "红包不存在");
        int userId = user.getIntValue("id");
        JSONObject state = packetFor(r, packet, userId);
        if (state.getBooleanValue("is_visitor")) return Answers.error(-1, "加入家族后才能领取红包");
        if (state.getIntValue("status") != 0) return Answers.error(-1, state.getString("status_text"));
        Map<Integer, Integer> grabs = data.grabs.get(packet.getIntValue("id"));
        int taken = grabs.values().stream().mapToInt(Integer::intValue).sum();
        int left = packet.getIntValue("amount") - taken;
        int shares = packet.getIntValue("number") - grabs.size();
        int amount = shares <= 1 ? left : 1 + data.random.nextInt(Math.max(1, 2 * left / shares - 1));
        grabs.put(userId, amount);
        user.put("diamond", user.getIntValue("diamond") + amount);
        JSONObject answer = packetFor(r, packet, userId);
        answer.put("error_reason", "抢到" + amount + "钻石");
        return answer;
    }

    /** call_id, action accept|reject: the callee's answer to a call offered to them (the incoming call banner); once per call. */
    static JSONObject answerCall(Request r) {
        if (r.user() == null) return Answers.needLogin();
        String id = r.str("call_id"), action = r.str("action");
        if (!"accept".equals(action) && !"reject".equals(action)) return Answers.error(-1, "unknown action " + action);
        JSONObject call = data(r.state()).calls.get(id);
        if (call == null || call.getIntValue("receiver_id") != r.user().getIntValue("id")) return Answers.error(-1, "通话不存在");
        Map<String, String> answers = data(r.state()).callAnswers;
        if (answers.containsKey(id)) return Answers.error(-1, "通话已结束");
        answers.put(id, action);
        JSONObject answer = Answers.ok();
        answer.put("id", id);
        answer.put("action", action);
        if ("accept".equals(action)) {
            answer.put("channel_no", "call_" + id);
            answer.put("token", "token_" + id + "_" + r.user().getIntValue("id"));
        }
        return answer;
    }
}
