// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's in-memory state, seeded from seed.json (system property server.seed, else
 * stubs/server/seed.json, else the class path): users and sessions, SMS codes, families with
 * their members (role 1 patriarch, 2 manager, 3 member), blacklists and chat, banners, config
 * and reports, the messages waiting for each user. Handlers run one at a time on it.
 */
public class State {
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** mobile -> {code, sms_token} of the last code sent. */
    public final Map<String, String[]> smsCodes = new HashMap<>();
    public final Map<Integer, JSONObject> families = new LinkedHashMap<>();
    /** family id -> (user id -> role) in joining order. */
    public final Map<Integer, LinkedHashMap<Integer, Integer>> members = new HashMap<>();
    public final Map<Integer, List<Integer>> blacklists = new HashMap<>();
    public final Map<Integer, List<JSONObject>> chats = new HashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    /** payment orders (PayPaths): user_id, channel, product, fee, status "unpaid" (no payment service tells this stand-in of a payment). */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Gifts sent in voice rooms: room_id, sender_id, receiver_id, value, created_at (rankings, summaries). */
    public final List<JSONObject> roomGifts = new ArrayList<>();
    /** user id -> the messages (MessageP: model and the field it names) the user's app has not read yet. */
    public final Map<Integer, List<JSONObject>> messages = new HashMap<>();
    /** Uploaded files by the path they are served under (/files/...). */
    public final Map<String, byte[]> files = new HashMap<>();
    public JSONObject banners = new JSONObject();
    public JSONObject config = new JSONObject();
    public JSONObject seed;
    private final Random random = new Random();
    private int nextId = 1000;
    /** Activity a family level needs: level n is reached at n * LEVEL_STEP. */
    static final int LEVEL_STEP = 500;

    static State load() throws IOException {
        State state = new State();
        state.seed = JSON.parseObject(new String(readSeed(), StandardCharsets.UTF_8));
        for (Object o : state.seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            state.users.put(user.getIntValue("id"), user);
            state.nextId = Math.max(state.nextId, user.getIntValue("id") + 1);
        }
        for (Object o : state.seed.getJSONArray("families")) {
            JSONObject family = (JSONObject) o;
            int id = family.getIntValue("id");
            LinkedHashMap<Integer, Integer> roles = new LinkedHashMap<>();
            for (Object m : (JSONArray) family.remove("members")) {
                JSONObject member = (JSONObject) m;
                roles.put(member.getIntValue("user_id"), member.getIntValue("role"));
            }
            state.members.put(id, roles);
            state.blacklists.put(id, new ArrayList<>(family.getJSONArray("blacklist").toJavaList(Integer.class)));
            family.remove("blacklist");
            state.chats.put(id, new ArrayList<>());
            state.families.put(id, family);
            state.nextId = Math.max(state.nextId, id + 1);
        }
        state.banners = state.seed.getJSONObject("banners");
        state.config = state.seed.getJSONObject("config");
        return state;
    }

    private static byte[] readSeed() throws IOException {
        File file = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
        if (file.isFile()) return Files.readAllBytes(file.toPath());
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("seed.json not found (set -Dserver.seed=PATH)");
            return in.readAllBytes();
        }
    }

    public int newId() {
        return nextId++;
    }

    public String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** Starts a session for the user (their message queue starts anew); the answer is the user with its sid. */
    public JSONObject login(JSONObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.getIntValue("id"));
        messages.remove(user.getIntValue("id"));
        JSONObject answer = Answers.ok("登录成功");
        answer.putAll(profile(user));
        answer.put("sid", sid);
        answer.put("mobile", user.getString("mobile"));
        answer.put("diamond_info", GiftPaths.wallet(user));
        answer.put("newbie_task_guide", user.get("newbie_task_guide"));
        return answer;
    }

    /** Queues a message of the model for each of the users, its payload under the field the model names. */
    public void push(Iterable<Integer> userIds, String model, String field, Object payload) {
        for (int userId : userIds) {
            JSONObject message = new JSONObject();
            message.put("model", model);
            message.put(field, payload);
            messages.computeIfAbsent(userId, id -> new ArrayList<>()).add(message);
        }
    }

    public JSONObject sessionUser(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    /** What others see of a user (the User protocol fields). */
    public JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age", "description"}) {
            profile.put(key, user.get(key));
        }
        return profile;
    }

    public JSONObject userByMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (mobile.equals(user.getString("mobile"))) return user;
        }
        return null;
    }

    /** The family the user belongs to, or null. */
    public JSONObject familyOf(int userId) {
        for (Map.Entry<Integer, LinkedHashMap<Integer, Integer>> entry : members.entrySet()) {
            if (entry.getValue().containsKey(userId)) return families.get(entry.getKey());
        }
        return null;
    }

    public int role(int familyId, int userId) {
        Integer role = members.containsKey(familyId) ? members.get(familyId).get(userId) : null;
        return role == null ? 0 : role;
    }

    /** A member as the family shows it: the profile with role and role_text. */
    public JSONObject member(int familyId, int userId) {
        JSONObject user = profile(users.get(userId));
        int role = role(familyId, userId);
        user.put("role", role);
        user.put("role_text", role == 1 ? "族长" : role == 2 ? "长老" : role == 3 ? "成员" : "");
        return user;
    }

    public List<JSONObject> memberList(int familyId) {
        List<JSONObject> list = new ArrayList<>();
        for (int userId : members.get(familyId).keySet()) list.add(member(familyId, userId));
        return list;
    }

    /** The family as the viewer sees it: counts, patriarch, first members, the viewer's role. */
    public JSONObject family(JSONObject family, JSONObject viewer) {
        int id = family.getIntValue("id");
        JSONObject answer = new JSONObject();
        answer.putAll(family);
        LinkedHashMap<Integer, Integer> roles = members.get(id);
        answer.put("user_num", roles.size());
        for (Map.Entry<Integer, Integer> entry : roles.entrySet()) {
            if (entry.getValue() == 1) answer.put("patriarch_info", member(id, entry.getKey()));
        }
        List<JSONObject> list = memberList(id);
        answer.put("members", list.subList(0, Math.min(list.size(), 10)));
        int score = family.getIntValue("active_score"), level = family.getIntValue("level");
        JSONObject levelInfo = new JSONObject();
        levelInfo.put("level", level);
        levelInfo.put("molecule", score);
        levelInfo.put("fraction", LEVEL_STEP * (level + 1));
        levelInfo.put("descriptions", "距下一级还需" + Math.max(0, LEVEL_STEP * (level + 1) - score) + "活跃值");
        answer.put("level_info", levelInfo);
        answer.put("active_score_text", "活跃值" + score);
        int rank = 1;
        for (JSONObject other : families.values()) if (other.getIntValue("active_score") > score) rank++;
        answer.put("rank", "No." + rank);
        answer.put("week_rank", "No." + rank);
        JSONObject room = VoicePaths.familyRoom(this, id);
        answer.put("voice_room", room);
        answer.put("voice_room_status", room == null ? 0 : 1);
        int role = viewer == null ? 0 : role(id, viewer.getIntValue("id"));
        answer.put("role", role);
        answer.put("is_join", role > 0);
        return answer;
    }
}
