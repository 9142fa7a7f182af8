// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Family voice rooms (VoiceRoomApiImpl, /api/voice_rooms/..., written by `voice`): create, enter,
 * leave and close a room; the host seat (-1) and eight mic seats (apply, take, move, leave, lock,
 * invite, kick, mic on/off); room chat, mute and kick-out; rankings and the finished-room summary,
 * both computed from the gifts sent in the room (State.roomGifts). What each path does is what its
 * caller in the app uses it for (the method names often say something else). Managers are the
 * family's patriarch and elders (role 1, 2). mute_seat / unlock_seat take a seat number 1..8 (lock
 * and unlock that empty seat) or a user id (close / open that user's mic). What changes in a room goes to the users
 * in it as messages (State.push): chat lines (voice_room_chats), seats, mics, invitations, kicks and closing
 * (full_voice_room, the family room's events).
 */
public class VoicePaths {
    static final int SEATS = 8;

    /** One room: its fields as the app reads them, the seats and who is in it. */
    static class Room {
        final JSONObject info = new JSONObject();
        int host;
        final int[] seats = new int[SEATS + 1];
        final boolean[] locked = new boolean[SEATS + 1];
        final Map<Integer, Integer> micStatus = new HashMap<>();
        final LinkedHashMap<Integer, Integer> applicants = new LinkedHashMap<>();
        final Set<Integer> invited = new HashSet<>();
        final LinkedHashSet<Integer> online = new LinkedHashSet<>();
        final Set<Integer> visitors = new HashSet<>();
        final Set<Integer> kicked = new HashSet<>();
        final Set<Integer> forbidden = new HashSet<>();
        final List<JSONObject> chats = new ArrayList<>();

        int id() {
            return info.getIntValue("id");
        }

        int familyId() {
            return info.getIntValue("family_id");
        }

        boolean open() {
            return info.getIntValue("status") == 1;
        }

        /** The seat of the user: -1 host, 1..8 a mic, 0 none. */
        int seatOf(int userId) {
            if (userId == host) return -1;
            for (int i = 1; i <= SEATS; i++) if (seats[i] == userId) return i;
            return 0;
        }

        void leaveSeat(int userId) {
            if (host == userId) host = 0;
            for (int i = 1; i <= SEATS; i++) if (seats[i] == userId) seats[i] = 0;
        }

        /** The first free unlocked mic seat, 0 when none. */
        int freeSeat() {
            for (int i = 1; i <= SEATS; i++) if (seats[i] == 0 && !locked[i]) return i;
            return 0;
        }
    }

    static class Data {
        final Map<Integer, Room> rooms = new HashMap<>();
        /** family id -> its latest room id. */
        final Map<Integer, Integer> familyRoom = new HashMap<>();
    }

    private static final Map<State, Data> DATA = new WeakHashMap<>();

    static void register() {
        path("/api/voice_rooms/prepare_room", VoicePaths::prepare);
        path("/api/voice_rooms/create_room", VoicePaths::create);
        path("/api/voice_rooms/fetch_room_type", VoicePaths::enter);
        path("/api/voice_rooms/fetch_room_by_type", VoicePaths::leave);
        path("/api/voice_rooms/fetch_room_model", VoicePaths::close);
        path("/api/voice_rooms/lock_seat", VoicePaths::heartbeat);
        path("/api/voice_rooms/change_seat_state", r -> apply(r, r.num("number")));
        path("/api/voice_rooms/apply_for_seat", r -> apply(r, r.num("seat")));
        path("/api/voice_rooms/take_seat", VoicePaths::take);
        path("/api/voice_rooms/leave_seat", VoicePaths::move);
        path("/api/voice_rooms/fetch_seat_base", r -> inRoom(r, (room, me) -> {
            room.applicants.remove(me);
            standUp(r, room, me);
            return Answers.ok("已下麦");
        }));
        path("/api/voice_rooms/fetch_seat_detail", r -> ownMic(r, 1));
        path("/api/voice_rooms/fetch_seat_info", r -> ownMic(r, 0));
        path("/api/voice_rooms/mute_seat", r -> lockOrMic(r, true));
        path("/api/voice_rooms/unlock_seat", r -> lockOrMic(r, false));
        path("/api/voice_rooms/get_seat_count", VoicePaths::invite);
        path("/api/voice_rooms/send_seat_message", VoicePaths::answerInvite);
        path("/api/voice_rooms/kick_seat", VoicePaths::kickFromSeat);
        path("/api/voice_rooms/invite_seat", VoicePaths::kickOut);
        path("/api/voice_rooms/set_seat_limit", VoicePaths::forbid);
        path("/api/voice_rooms/fetch_user_at_seat", VoicePaths::userCard);
        path("/api/voice_rooms/fetch_auth_list", r -> {
            r.params.put("room_id", r.str("target_id"));
            return inRoom(r, (room, me) -> users(r, Answers.ok(), room, new ArrayList<>(room.applicants.keySet())));
        });
        path("/api/voice_rooms/fetch_seat_members", VoicePaths::approve);
        path("/api/voice_rooms/close_seat", r -> {
            r.params.put("room_id", r.str("id"));
            return inRoom(r, (room, me) -> room.applicants.remove(me) == null
                    ? Answers.error(-1, "你没有申请上麦") : Answers.ok("已取消申请"));
        });
        path("/api/voice_rooms/fetch_chat_list", VoicePaths::chats);
        path("/api/voice_rooms/send_barrage", VoicePaths::send);
        path("/api/voice_rooms/fetch_user_list", VoicePaths::online);
        path("/api/voice_rooms/fetch_room_users_by_tag", r -> ranking(r, r.str("tag"), r.str("time_range")));
        path("/api/voice_rooms/fetch_room_users", r -> {
            String[] relation = r.str("relation").split("_");
            return ranking(r, relation[0], relation.length > 1 ? relation[1] : "day");
        });
        path("/api/voice_rooms/fetch_room_detail", VoicePaths::detail);
    }

    static synchronized Data data(State state) {
        return DATA.computeIfAbsent(state, s -> new Data());
    }

    interface RoomAction {
        JSONObject run(Room room, int me);
    }

    static Room room(Request r) {
        return data(r.state()).rooms.get(r.num("room_id"));
    }

    static boolean manager(Request r, Room room, int userId) {
        int role = r.state().role(room.familyId(), userId);
        return role == 1 || role == 2;
    }

    /** Runs the action for the signed-in user inside the open room of parameter room_id. */
    static JSONObject inRoom(Request r, RoomAction action) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        if (!room.open()) return Answers.error(-1, "语音房已关闭");
        int me = r.user().getIntValue("id");
        if (!room.online.contains(me)) return Answers.error(-1, "你不在语音房中");
        return action.run(room, me);
    }

    /** Runs the action for a manager of the open room of parameter room_id (also from the family chat). */
    static JSONObject managed(Request r, RoomAction action) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        if (!room.open()) return Answers.error(-1, "语音房已关闭");
        int me = r.user().getIntValue("id");
        return manager(r, room, me) ? action.run(room, me) : Answers.error(-1, "只有族长和长老可以操作");
    }

    // ------------------------------------------------------------------ create, enter, leave, close

    /** room_id (the family id): what the create screen offers; managers of a family without an open room. */
    static JSONObject prepare(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = r.state().families.get(r.num("room_id"));
        if (family == null) return Answers.error(-1, "家族不存在");
        JSONObject check = mayCreate(r, family);
        if (check != null) return check;
        JSONObject answer = Answers.ok();
        JSONArray types = new JSONArray();
        types.add(type("inside", "家族内部房（仅家族成员可进入）"));
        types.add(type("full", "全员开放房"));
        answer.put("types", types);
        answer.put("default_notice_status", 1);
        answer.put("default_visitor_pattern_status", family.getIntValue("visitor_pattern_status"));
        answer.put("theme_min_length", 3);
        answer.put("theme_max_length", 10);
        answer.put("tips", "创建后将通知全体家族成员，确定创建语音房吗？");
        return answer;
    }

    private static JSONObject type(String type, String content) {
        JSONObject t = new JSONObject();
        t.put("type", type);
        t.put("content", content);
        return t;
    }

    private static JSONObject mayCreate(Request r, JSONObject family) {
        int role = r.state().role(family.getIntValue("id"), r.user().getIntValue("id"));
        if (role != 1 && role != 2) return Answers.error(-1, "只有族长和长老才能创建语音房");
        Integer current = data(r.state()).familyRoom.get(family.getIntValue("id"));
        if (current != null && data(r.state()).rooms.get(current).open()) return Answers.error(-1, "家族语音房已开启");
        return null;
    }

    /** room_id (family id), theme, notification, stranger, room_type: opens the room, the creator on the host seat. */
    static JSONObject create(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = r.state().families.get(r.num("room_id"));
        if (family == null) return Answers.error(-1, "家族不存在");
        JSONObject check = mayCreate(r, family);
        if (check != null) return check;
        String theme = r.str("theme");
        if (theme.length() < 3 || theme.length() > 10) return Answers.error(-1, "主题为3到10个字");
        if (theme.contains(" ")) return Answers.error(-1, "主题中不能有空格");
        Room room = new Room();
        int id = r.state().newId();
        int me = r.user().getIntValue("id");
        room.info.put("id", id);
        room.info.put("family_id", family.getIntValue("id"));
        room.info.put("theme", theme);
        room.info.put("type", "full".equals(r.str("room_type")) ? "full" : "inside");
        room.info.put("notification", r.num("notification"));
        room.info.put("visitor_pattern_status", "full".equals(r.str("room_type")) ? r.num("stranger") : 0);
        room.info.put("status", 1);
        room.info.put("created_at", System.currentTimeMillis());
        room.host = me;
        room.micStatus.put(me, 1);
        data(r.state()).rooms.put(id, room);
        data(r.state()).familyRoom.put(family.getIntValue("id"), id);
        JSONObject answer = roomAnswer(r, room, me);
        answer.putAll(Answers.ok("语音房创建成功"));
        return answer;
    }

    /** family_id: the family's room; entering an open one puts the user among its online users. */
    static JSONObject enter(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Integer id = data(r.state()).familyRoom.get(r.num("family_id"));
        if (id == null) return Answers.error(-1, "家族还没有开启语音房");
        Room room = data(r.state()).rooms.get(id);
        int me = r.user().getIntValue("id");
        if (room.open()) {
            boolean member = r.state().role(room.familyId(), me) > 0;
            if (!member && room.info.getIntValue("visitor_pattern_status") != 1) return Answers.error(-1, "仅家族成员可进入该语音房");
            if (room.kicked.contains(me)) return Answers.error(-1, "你已被踢出本场语音房");
            if (room.online.add(me)) {
                room.visitors.add(me);
                say(r, room, chat(r, room, "enter", r.user().getString("nickname") + " 进入了房间", me), me);
            }
        }
        JSONObject answer = roomAnswer(r, room, me);
        answer.putAll(Answers.ok(room.open() ? "" : "语音房已关闭"));
        return answer;
    }

    /** The family's open room as its detail shows it (voice_room, opened through its redirect_url), else null. */
    static JSONObject familyRoom(State state, int familyId) {
        Integer id = data(state).familyRoom.get(familyId);
        Room room = id == null ? null : data(state).rooms.get(id);
        if (room == null || !room.open()) return null;
        JSONObject answer = new JSONObject();
        answer.put("id", room.id());
        answer.put("theme", room.info.getString("theme"));
        answer.put("type", room.info.getString("type"));
        answer.put("description", room.online.size() + "人在线");
        answer.put("avatar_url", state.families.get(familyId).getString("avatar_url"));
        answer.put("is_open", true);
        answer.put("redirect_url", "app://voice_rooms/enter?family_id=" + familyId);
        return answer;
    }

    /** The room as the viewer sees it (FamilyVoiceRoomP). */
    static JSONObject roomAnswer(Request r, Room room, int viewer) {
        JSONObject answer = new JSONObject();
        answer.putAll(room.info);
        JSONObject family = r.state().families.get(room.familyId());
        answer.put("family_name", family.getString("name"));
        answer.put("avatar_url", family.getString("avatar_url"));
        answer.put("is_open", room.open());
        answer.put("role", r.state().role(room.familyId(), viewer));
        answer.put("token", "rtc-" + room.id() + "-" + viewer);
        answer.put("channel_no", "voice_room_" + room.id());
        answer.put("report_time", 30);
        answer.put("mic_report_time", 10);
        answer.put("default_mic_status", 1);
        answer.put("host", seat(r, room, -1, room.host));
        JSONArray mics = new JSONArray();
        for (int i = 1; i <= SEATS; i++) mics.add(seat(r, room, i, room.seats[i]));
        answer.put("mics", mics);
        answer.put("auth_num", room.applicants.size());
        answer.put("online_user_num", room.online.size());
        JSONObject rank = new JSONObject();
        List<JSONObject> top = ranked(r, room, "fortune", 0);
        rank.put("users", top.subList(0, Math.min(3, top.size())));
        answer.put("rank_info", rank);
        return answer;
    }

    static JSONObject seat(Request r, Room room, int number, int userId) {
        JSONObject seat = new JSONObject();
        seat.put("number", number);
        seat.put("user_id", userId);
        JSONObject user = userId > 0 ? r.state().users.get(userId) : null;
        if (user != null) {
            seat.put("nickname", user.getString("nickname"));
            seat.put("sex", user.getIntValue("sex"));
            seat.put("avatar_url", user.getString("avatar_url"));
            seat.put("mic_status", room.micStatus.getOrDefault(userId, 1));
            int score = 0;
            for (JSONObject gift : r.state().roomGifts) {
                if (gift.getIntValue("room_id") == room.id() && gift.getIntValue("receiver_id") == userId) score += gift.getIntValue("value");
            }
            seat.put("score", score);
            seat.put("score_text", String.valueOf(score));
        }
        return seat;
    }

    /** room_id: the user leaves the room (and any seat or application). */
    static JSONObject leave(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        int me = r.user().getIntValue("id");
        standUp(r, room, me);
        room.applicants.remove(me);
        room.invited.remove(me);
        if (room.online.remove(me)) say(r, room, chat(r, room, "leave", r.user().getString("nickname") + " 离开了房间", me), me);
        return Answers.ok("");
    }

    /**
     * room_id, on_seat (1: the app shows the user on a mic or the host seat): the room's heartbeat; an
     * error tells the app when the room has the user on a seat it does not show, or off the seat it shows.
     */
    static JSONObject heartbeat(Request r) {
        return inRoom(r, (room, me) -> (room.seatOf(me) != 0) == (r.num("on_seat") == 1) ? Answers.ok()
                : Answers.error(-1, room.seatOf(me) != 0 ? "你在麦上" : "你已不在麦上"));
    }

    /** room_id: a manager closes the room; everyone leaves it. */
    static JSONObject close(Request r) {
        return managed(r, (room, me) -> {
            room.info.put("status", 0);
            room.info.put("closed_at", System.currentTimeMillis());
            room.host = 0;
            Arrays.fill(room.seats, 0);
            room.applicants.clear();
            room.invited.clear();
            JSONObject closed = new JSONObject();
            closed.put("content", "语音房已关闭");
            pushRoom(r, room, "close", closed);
            room.online.clear();
            room.chats.add(chat(r, room, "notify", "语音房已关闭", 0));
            return Answers.ok("语音房已关闭");
        });
    }

    // ------------------------------------------------------------------ seats

    private static JSONObject seatError(Room room, int number) {
        if (number < 1 || number > SEATS) return Answers.error(-1, "麦位不存在");
        if (room.locked[number]) return Answers.error(-1, "该麦位已上锁");
        if (room.seats[number] != 0) return Answers.error(-1, "该麦位已有人");
        return null;
    }

    private static JSONObject sit(Request r, Room room, int userId, int number, String reason) {
        if (number == 0) number = room.freeSeat();
        if (number == 0) return Answers.error(-1, "麦位已满");
        JSONObject error = seatError(room, number);
        if (error != null) return error;
        room.leaveSeat(userId);
        room.applicants.remove(userId);
        room.invited.remove(userId);
        room.seats[number] = userId;
        room.micStatus.put(userId, 1);
        pushRoom(r, room, "upper_mic", seat(r, room, number, userId));
        return Answers.ok(reason);
    }

    /** room_id, number (0 any): managers and users already on a seat sit down there; others apply. */
    static JSONObject apply(Request r, int number) {
        return inRoom(r, (room, me) -> {
            if (manager(r, room, me) || room.seatOf(me) > 0) return sit(r, room, me, number, "上麦成功");
            if (number != 0) {
                JSONObject error = seatError(room, number);
                if (error != null) return error;
            } else if (room.freeSeat() == 0) {
                return Answers.error(-1, "麦位已满");
            }
            if (room.applicants.containsKey(me)) return Answers.error(-1, "你已申请上麦，请等待");
            room.applicants.put(me, number);
            return Answers.ok("申请成功，等待族长或长老同意");
        });
    }

    /** room_id, seat: a manager takes a seat directly (-1 the host seat). */
    static JSONObject take(Request r) {
        int number = r.num("seat");
        return managed(r, (room, me) -> {
            if (number != -1) return sit(r, room, me, number, "上麦成功");
            if (room.host != 0) return Answers.error(-1, "主持位已有人");
            room.leaveSeat(me);
            room.host = me;
            room.micStatus.put(me, 1);
            pushRoom(r, room, "upper_mic", seat(r, room, -1, me));
            return Answers.ok("已入座主持位");
        });
    }

    /** room_id, seat: a user on a seat moves to another. */
    static JSONObject move(Request r) {
        return inRoom(r, (room, me) -> room.seatOf(me) == 0 ? Answers.error(-1, "你不在麦上")
                : sit(r, room, me, r.num("seat"), "换麦成功"));
    }

    /** room_id: the user's own mic on (1) or off (0). */
    static JSONObject ownMic(Request r, int status) {
        return inRoom(r, (room, me) -> {
            if (room.seatOf(me) == 0) return Answers.error(-1, "你不在麦上");
            room.micStatus.put(me, status);
            pushRoom(r, room, "mic_status", seat(r, room, room.seatOf(me), me));
            return Answers.ok(status == 1 ? "已开麦" : "已闭麦");
        });
    }

    /** room_id, seat: a manager locks / unlocks an empty seat (1..8), or closes / opens a user's mic. */
    static JSONObject lockOrMic(Request r, boolean close) {
        int value = r.num("seat");
        return managed(r, (room, me) -> {
            if (value >= 1 && value <= SEATS) {
                if (close && room.seats[value] != 0) return Answers.error(-1, "麦位上有人，不能上锁");
                room.locked[value] = close;
                return Answers.ok(close ? "麦位已上锁" : "麦位已解锁");
            }
            if (room.seatOf(value) == 0) return Answers.error(-1, "该用户不在麦上");
            room.micStatus.put(value, close ? 0 : 1);
            pushRoom(r, room, "mic_status", seat(r, room, room.seatOf(value), value));
            return Answers.ok(close ? "已关闭其麦克风" : "已打开其麦克风");
        });
    }

    /** room_id, seat (a user id): a manager invites a user in the room onto a mic. */
    static JSONObject invite(Request r) {
        int target = r.num("seat");
        return managed(r, (room, me) -> {
            if (!room.online.contains(target)) return Answers.error(-1, "该用户不在语音房中");
            if (room.seatOf(target) != 0) return Answers.error(-1, "该用户已在麦上");
            room.invited.add(target);
            JSONObject invite = new JSONObject();
            invite.put("action", "invite");
            invite.put("id", room.id());
            invite.put("inviter_id", me);
            invite.put("content", r.user().getString("nickname") + " 邀请你上麦");
            r.state().push(Collections.singletonList(target), "full_voice_room", "voice_room", invite);
            return Answers.ok("已发送上麦邀请");
        });
    }

    /** type (room id), number (inviter), content accept|reject: the answer to a mic invitation. */
    static JSONObject answerInvite(Request r) {
        r.params.put("room_id", r.str("type"));
        return inRoom(r, (room, me) -> {
            if (!room.invited.remove(me)) return Answers.error(-1, "邀请已失效");
            return "accept".equals(r.str("content")) ? sit(r, room, me, 0, "上麦成功") : Answers.ok("已拒绝邀请");
        });
    }

    /** room_id, seat (a user id): a manager takes a user off the mic. */
    static JSONObject kickFromSeat(Request r) {
        int target = r.num("seat");
        return managed(r, (room, me) -> {
            if (room.seatOf(target) == 0) return Answers.error(-1, "该用户不在麦上");
            standUp(r, room, target);
            return Answers.ok("已将其抱下麦");
        });
    }

    /** room_id, user_id: a manager puts a user out of this room for the rest of it. */
    static JSONObject kickOut(Request r) {
        int target = r.num("user_id");
        return managed(r, (room, me) -> {
            if (target == me) return Answers.error(-1, "不能踢出自己");
            if (r.state().role(room.familyId(), target) == 1) return Answers.error(-1, "不能踢出族长");
            standUp(r, room, target);
            JSONObject kicked = new JSONObject();
            kicked.put("user_id", target);
            kicked.put("content", "你已被踢出本场语音房");
            pushRoom(r, room, "kick_user", kicked);
            room.applicants.remove(target);
            room.online.remove(target);
            room.kicked.add(target);
            return Answers.ok("已踢出语音房");
        });
    }

    /** room_id, user_id: a manager forbids a user to chat, or lifts it. */
    static JSONObject forbid(Request r) {
        int target = r.num("user_id");
        return managed(r, (room, me) -> {
            if (room.forbidden.remove(target)) return Answers.ok("已解除禁言");
            room.forbidden.add(target);
            return Answers.ok("已禁言");
        });
    }

    /** target_room_id, target_id: a manager lets an applicant on (the seat asked for, else a free one). */
    static JSONObject approve(Request r) {
        r.params.put("room_id", r.str("target_room_id"));
        int target = r.num("target_id");
        return managed(r, (room, me) -> {
            Integer wanted = room.applicants.get(target);
            if (wanted == null) return Answers.error(-1, "申请已失效");
            int number = wanted > 0 && room.seats[wanted] == 0 && !room.locked[wanted] ? wanted : 0;
            return sit(r, room, target, number, "已同意上麦");
        });
    }

    /** room_id, user_id: the card of a user in the room. */
    static JSONObject userCard(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        JSONObject user = r.state().users.get(r.num("user_id"));
        if (room == null || user == null) return Answers.error(-1, "用户不存在");
        int id = user.getIntValue("id");
        JSONObject answer = profile(r, room, id);
        int seat = room.seatOf(id);
        answer.put("voice_room_role", seat == -1 ? 2 : seat > 0 ? 1 : 0);
        answer.put("mic_status", seat == 0 ? 0 : room.micStatus.getOrDefault(id, 1));
        answer.put("forbidden", room.forbidden.contains(id));
        answer.put("punish_free_num_text", "");
        answer.putAll(Answers.ok());
        return answer;
    }

    /** A user with the family role in the room's family. */
    static JSONObject profile(Request r, Room room, int userId) {
        JSONObject user = r.state().profile(r.state().users.get(userId));
        int role = r.state().role(room.familyId(), userId);
        user.put("role", role);
        user.put("role_text", role == 1 ? "族长" : role == 2 ? "长老" : role == 3 ? "成员" : "");
        return user;
    }

    static JSONObject users(Request r, JSONObject answer, Room room, List<Integer> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (int id : ids) list.add(profile(r, room, id));
        answer.put("users", list);
        return answer;
    }

    // ------------------------------------------------------------------ chat

    static JSONObject chat(Request r, Room room, String action, String content, int senderId) {
        JSONObject chat = new JSONObject();
        chat.put("action", action);
        chat.put("content", content);
        chat.put("voice_room_id", String.valueOf(room.id()));
        if (senderId > 0) chat.put("sender", profile(r, room, senderId));
        chat.put("created_at", System.currentTimeMillis());
        return chat;
    }

    /** room_id: the room's chat, the last 50 lines. */
    static JSONObject chats(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        JSONObject answer = Answers.ok();
        answer.put("room_chats", new ArrayList<>(room.chats.subList(Math.max(0, room.chats.size() - 50), room.chats.size())));
        return answer;
    }

    /** room_id, content_type, content: a chat line from a user in the room (not while forbidden). */
    static JSONObject send(Request r) {
        return inRoom(r, (room, me) -> {
            String content = r.str("content");
            if (content.isEmpty()) return Answers.error(-1, "请输入内容");
            if (content.length() > 50) return Answers.error(-1, "最多输入50字");
            if (room.forbidden.contains(me)) return Answers.error(-1, "你已被禁言");
            say(r, room, chat(r, room, "text", content, me), 0);
            JSONObject answer = Answers.ok();
            answer.put("diamond_amount", -1);
            return answer;
        });
    }

    // ------------------------------------------------------------------ messages to the users in the room

    /** A line of the room's chat, also sent to the users in the room (voice_room_chats) but the one left out (0 none). */
    static void say(Request r, Room room, JSONObject chat, int except) {
        room.chats.add(chat);
        List<Integer> to = new ArrayList<>(room.online);
        to.remove(Integer.valueOf(except));
        r.state().push(to, "voice_room_chats", "voice_room_chats", Collections.singletonList(chat));
    }

    /** A change of the room to the users in it (full_voice_room): a VoiceRoom with the action, the room and family ids. */
    static void pushRoom(Request r, Room room, String action, JSONObject event) {
        event.put("action", action);
        event.put("id", room.id());
        event.put("family_id", room.familyId());
        r.state().push(room.online, "full_voice_room", "voice_room", event);
    }

    /** The user leaves the seat they are on, if any, and the users in the room see it (lower_mic). */
    static void standUp(Request r, Room room, int userId) {
        int number = room.seatOf(userId);
        if (number == 0) return;
        room.leaveSeat(userId);
        pushRoom(r, room, "lower_mic", seat(r, room, number, userId));
    }

    // ------------------------------------------------------------------ online users, rankings, summary

    /** room_id, page: the users in the room, managers first. */
    static JSONObject online(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        List<Integer> ids = new ArrayList<>(room.online);
        ids.sort((a, b) -> rank(r, room, a) - rank(r, room, b));
        List<JSONObject> list = new ArrayList<>();
        for (int id : ids) list.add(profile(r, room, id));
        return Answers.page(Answers.ok(), "users", list, r.page());
    }

    private static int rank(Request r, Room room, int userId) {
        int role = r.state().role(room.familyId(), userId);
        return role == 0 ? 4 : role;
    }

    /** Start of the time range: today, this week (from Monday), this month; 0 all time. */
    static long since(String range) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("day".equals(range)) return c.getTimeInMillis();
        if ("week".equals(range)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            return c.getTimeInMillis();
        }
        if ("month".equals(range)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis();
        }
        return 0;
    }

    /** Users by the gift value they sent (fortune) or received (charm) in the room since a time. */
    static List<JSONObject> ranked(Request r, Room room, String tag, long since) {
        String key = "charm".equals(tag) ? "receiver_id" : "sender_id";
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (JSONObject gift : r.state().roomGifts) {
            if (gift.getIntValue("room_id") == room.id() && gift.getLongValue("created_at") >= since) {
                totals.merge(gift.getIntValue(key), gift.getIntValue("value"), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : entries) {
            JSONObject user = profile(r, room, entry.getKey());
            user.put("score", entry.getValue());
            user.put("score_text", ("charm".equals(tag) ? "魅力 " : "贡献 ") + entry.getValue());
            list.add(user);
        }
        return list;
    }

    /** room_id, tag fortune|charm, range day|week|month: the ranking, with the range tabs (url = tag_range). */
    static JSONObject ranking(Request r, String tag, String range) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        if (!"fortune".equals(tag) && !"charm".equals(tag)) return Answers.error(-1, "榜单不存在");
        if (!"day".equals(range) && !"week".equals(range) && !"month".equals(range)) return Answers.error(-1, "榜单不存在");
        JSONObject answer = Answers.ok();
        answer.put("users", ranked(r, room, tag, since(range)));
        JSONArray tabs = new JSONArray();
        String[][] names = {{"day", "日榜"}, {"week", "周榜"}, {"month", "月榜"}};
        for (String[] name : names) {
            JSONObject tab = new JSONObject();
            tab.put("code", name[0]);
            tab.put("title", name[1]);
            tab.put("url", tag + "_" + name[0]);
            tabs.add(tab);
        }
        answer.put("tabs", tabs);
        return answer;
    }

    /**
     * room_id: the summary of a closed room (the viewer's family role decides what the app shows);
     * the contributors' score_text is the plain number, the page adds its label.
     */
    static JSONObject detail(Request r) {
        if (r.user() == null) return Answers.needLogin();
        Room room = room(r);
        if (room == null) return Answers.error(-1, "语音房不存在");
        if (room.open()) return Answers.error(-1, "语音房还在进行中");
        JSONObject family = r.state().families.get(room.familyId());
        JSONObject answer = Answers.ok();
        answer.put("theme", room.info.getString("theme"));
        answer.put("avatar_url", family.getString("avatar_url"));
        answer.put("role", r.state().role(room.familyId(), r.user().getIntValue("id")));
        answer.put("user_num", room.visitors.size());
        long seconds = (room.info.getLongValue("closed_at") - room.info.getLongValue("created_at")) / 1000;
        answer.put("duration_text", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        int active = 0;
        for (JSONObject gift : r.state().roomGifts) if (gift.getIntValue("room_id") == room.id()) active += gift.getIntValue("value");
        answer.put("active_score_text", String.valueOf(active));
        List<JSONObject> contributors = ranked(r, room, "fortune", 0);
        for (JSONObject user : contributors) user.put("score_text", String.valueOf(user.getIntValue("score")));
        answer.put("contribute_rank", contributors);
        return answer;
    }
}
