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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Gifts and airdrops (GiftServiceImpl /api/gifts/..., and ApiServiceImpl's /api/users/load_air_drop*,
 * written by `gift`): the gift panel's tabs (gifts, noble gifts, the user's bag), the pick counts,
 * the receivers a gift can go to and giving a gift. The balance is the user's "diamond"; a bag gift
 * uses up the bag. Gifts given in a voice room go to State.roomGifts (the room's rankings). The
 * family airdrop: gifts given in a family's chat or voice room fill its level; a full level goes
 * off after a countdown, then each member may claim one of the level's rewards (into the bag) until
 * the claim window ends and the next level starts. A gift given in a voice room goes to the others
 * in it, the airdrop's progress to the users in the family's room, as messages (State.push).
 * Seeded from gift_seed.json beside seed.json (system property server.gift_seed).
 */
public class GiftPaths {

    /** One family's airdrop: level 1..n, gift value given at this level, when it went off (ms, 0 not yet). */
    public static class Drop {
        public int level = 1;
        public int value;
        public long boomAt;
        final Set<Integer> claimed = new HashSet<>();
        public final Map<Integer, List<JSONObject>> winners = new HashMap<>();
    }

    public static class Data {
        public JSONObject seed;
        final Map<String, JSONObject> gifts = new LinkedHashMap<>();
        /** user id -> (gift id -> count) */
        public final Map<Integer, LinkedHashMap<String, Integer>> bags = new HashMap<>();
        public final Map<Integer, Drop> drops = new HashMap<>();
        final Random random = new Random();
    }

    private static final Map<State, Data> DATA = new WeakHashMap<>();

    static void register() {
        path("/api/gifts/load_select_numbers", GiftPaths::numbers);
        path("/api/gifts/load_gift_list", GiftPaths::giftList);
        path("/api/gifts/load_gift_list_by_type", GiftPaths::giftList);
        path("/api/gifts/load_gift_users", GiftPaths::receivers);
        path("/api/gifts/send_gift_with_count", r -> give(r, r.str("scene"), r.str("receiver_id"), false));
        path("/api/gifts/send_gift", r -> give(r, r.str("scene"), r.str("type").isEmpty() ? r.str("user_ids") : r.str("type"), false));
        path("/api/gifts/send_gift_to_user", r -> give(r, r.str("scene"), r.str("user_ids").isEmpty() ? r.str("user_id") : r.str("user_ids"), true));
        path("/api/users/load_air_drop_activities", GiftPaths::activities);
        path("/api/users/load_air_drop", GiftPaths::claim);
        path("/api/users/load_air_drop_list", GiftPaths::dropList);
    }

    public static synchronized Data data(State state) {
        Data data = DATA.get(state);
        if (data == null) {
            data = new Data();
            try {
                File file = new File(System.getProperty("server.gift_seed", "stubs/server/gift_seed.json"));
                byte[] bytes;
                if (file.isFile()) {
                    bytes = Files.readAllBytes(file.toPath());
                } else {
                    try (InputStream in = GiftPaths.class.getResourceAsStream("/server/gift_seed.json")) {
                        if (in == null) throw new IOException("gift_seed.json not found (set -Dserver.gift_seed=PATH)");
                        bytes = in.readAllBytes();
                    }
                }
                data.seed = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String list : new String[]{"gifts", "noble_gifts"}) {
                for (Object o : data.seed.getJSONArray(list)) data.gifts.put(((JSONObject) o).getString("id"), (JSONObject) o);
            }
            for (Map.Entry<String, Object> entry : data.seed.getJSONObject("bags").entrySet()) {
                LinkedHashMap<String, Integer> bag = new LinkedHashMap<>();
                for (Object o : (JSONArray) entry.getValue()) bag.put(((JSONObject) o).getString("id"), ((JSONObject) o).getIntValue("num"));
                data.bags.put(Integer.parseInt(entry.getKey()), bag);
            }
            DATA.put(state, data);
        }
        return data;
    }

    /** The balance as the User protocol carries it (diamond_info). */
    static JSONObject wallet(JSONObject user) {
        JSONObject wallet = new JSONObject();
        wallet.put("amount", user.getIntValue("diamond"));
        wallet.put("account_type", 1);
        return wallet;
    }

    static LinkedHashMap<String, Integer> bag(Data data, int userId) {
        return data.bags.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    /** A gift the user can't afford: -2 with the first-recharge offer as tip_popup while the user has no paid order. */
    static JSONObject tooFewDiamonds(Request r, int userId) {
        for (JSONObject order : r.state().orders) {
            if (order.getIntValue("user_id") == userId && "paid".equals(order.getString("status"))) {
                return Answers.error(-1, "钻石余额不足，请先充值");
            }
        }
        JSONObject answer = Answers.error(-2, "钻石余额不足，请先充值");
        answer.put("tip_popup", r.state().config.getJSONObject("first_recharge"));
        return answer;
    }

    // ------------------------------------------------------------------ the panel

    static JSONObject numbers(Request r) {
        JSONArray list = new JSONArray();
        for (Object num : data(r.state()).seed.getJSONArray("select_numbers")) {
            JSONObject number = new JSONObject();
            number.put("num", num);
            list.add(number);
        }
        JSONObject answer = Answers.ok();
        answer.put("list", list);
        return answer;
    }

    private static JSONObject tab(String title, String type, String field, List<JSONObject> gifts) {
        JSONObject tab = new JSONObject();
        tab.put("title", title);
        tab.put("type", type);
        tab.put(field, gifts);
        return tab;
    }

    /** The tabs (gifts, noble gifts, the bag with counts), the balance and the recharge entry. */
    static JSONObject giftList(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        Data data = data(r.state());
        List<JSONObject> props = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : bag(data, user.getIntValue("id")).entrySet()) {
            if (entry.getValue() <= 0) continue;
            JSONObject prop = (JSONObject) data.gifts.get(entry.getKey()).clone();
            prop.put("num", entry.getValue());
            prop.put("surplus_num", entry.getValue());
            prop.put("max_num", entry.getValue());
            prop.put("bag", true);
            props.add(prop);
        }
        JSONArray ranks = new JSONArray();
        ranks.add(tab("礼物", "normal", "gifts", data.seed.getJSONArray("gifts").toJavaList(JSONObject.class)));
        ranks.add(tab("贵族", "noble", "gifts", data.seed.getJSONArray("noble_gifts").toJavaList(JSONObject.class)));
        ranks.add(tab("背包", "bag", "props", props));
        JSONObject answer = Answers.ok();
        answer.put("ranks", ranks);
        answer.put("diamond_amount", user.getIntValue("diamond"));
        answer.put("noble_recharge_url", data.seed.getString("noble_recharge_url"));
        answer.put("recharge", data.seed.getJSONObject("recharge"));
        return answer;
    }

    /** Where a gift is given: the family (chat or room) and the voice room, from the scene and option_id. */
    private static class Place {
        int familyId;
        VoicePaths.Room room;
    }

    private static Place place(Request r, String scene) {
        Place place = new Place();
        if (scene.contains("voice_room") || scene.equals("room") || scene.equals("live")) {
            place.room = VoicePaths.data(r.state()).rooms.get(r.num("option_id"));
            if (place.room != null) place.familyId = place.room.familyId();
        } else if (scene.startsWith("family") && r.state().families.containsKey(r.num("option_id"))) {
            place.familyId = r.num("option_id");
        }
        return place;
    }

    /** The others a gift can go to: in a voice room the users on the mics, in a family its members. */
    private static List<Integer> others(Request r, Place place, boolean onMic, int me) {
        List<Integer> ids = new ArrayList<>();
        if (place.room != null && onMic) {
            if (place.room.host > 0) ids.add(place.room.host);
            for (int i = 1; i <= VoicePaths.SEATS; i++) if (place.room.seats[i] > 0) ids.add(place.room.seats[i]);
        } else if (place.familyId > 0) {
            ids.addAll(r.state().members.get(place.familyId).keySet());
        }
        ids.remove(Integer.valueOf(me));
        return ids;
    }

    /** scene, option_id, page: the receivers to pick from (users on the mics, or the family's members). */
    static JSONObject receivers(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        String scene = r.str("scene");
        Place place = place(r, scene);
        List<JSONObject> list = new ArrayList<>();
        for (int id : others(r, place, true, user.getIntValue("id"))) list.add(r.state().profile(r.state().users.get(id)));
        boolean users = scene.equals("groupchat") || scene.equals("full_voice_room");
        return Answers.page(Answers.ok(), users ? "users" : "members", list, r.page());
    }

    /**
     * Gives gift_id x num to each receiver ("all_mic": the users on the mics, "all": everyone there,
     * "0": the panel's all users, on the mics in a room, else ids separated by commas), paid in
     * diamonds or from the bag for each; answers the gift with the new balance (a bag gift: the count
     * left in the bag). In a family chat the gift also goes into the chat as a gift message.
     */
    static JSONObject give(Request r, String scene, String to, boolean fromBag) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        Data data = data(r.state());
        int me = user.getIntValue("id");
        JSONObject gift = data.gifts.get(r.str("gift_id"));
        if (gift == null || gift.getString("type") != null) return Answers.error(-1, "礼物不存在");
        int num = r.num("num");
        if (num < 1) return Answers.error(-1, "请选择数量");
        if (!fromBag && gift.getIntValue("max_num") > 0 && num > gift.getIntValue("max_num")) {
            return Answers.error(-1, "最多赠送" + gift.getIntValue("max_num") + "个");
        }
        Place place = place(r, scene);
        List<Integer> receivers = new ArrayList<>();
        boolean everyone = to.equals("all_mic") || to.equals("all") || to.equals("0");
        if (everyone) {
            receivers.addAll(others(r, place, !to.equals("all"), me));
        } else {
            for (String id : to.split(",")) {
                if (id.matches("\\d+") && r.state().users.containsKey(Integer.parseInt(id)) && Integer.parseInt(id) != me) {
                    receivers.add(Integer.parseInt(id));
                }
            }
        }
        if (receivers.isEmpty()) return Answers.error(-1, "请选择送礼物对象");
        int count = num * receivers.size();
        LinkedHashMap<String, Integer> bag = bag(data, me);
        if (fromBag) {
            if (bag.getOrDefault(gift.getString("id"), 0) < count) return Answers.error(-1, "背包礼物数量不足");
            bag.merge(gift.getString("id"), -count, Integer::sum);
        } else {
            int cost = gift.getIntValue("price") * count;
            if (user.getIntValue("diamond") < cost) return tooFewDiamonds(r, me);
            user.put("diamond", user.getIntValue("diamond") - cost);
        }
        int value = gift.getIntValue("price") * num;
        long now = System.currentTimeMillis();
        for (int receiver : receivers) {
            if (place.room != null) {
                JSONObject record = new JSONObject();
                record.put("room_id", place.room.id());
                record.put("sender_id", me);
                record.put("receiver_id", receiver);
                record.put("gift_id", gift.getString("id"));
                record.put("num", num);
                record.put("value", value);
                record.put("created_at", now);
                r.state().roomGifts.add(record);
            }
            if (place.familyId > 0) fill(r, place.familyId, value, now);
        }
        if (place.room == null && place.familyId > 0) chatMessages(r, place.familyId, me, gift, num, everyone ? null : receivers);
        JSONObject answer = Answers.ok("赠送成功");
        answer.putAll(gift);
        answer.put("num", fromBag ? bag.get(gift.getString("id")) : num);
        answer.put("bag", fromBag);
        answer.put("diamond_amount", user.getIntValue("diamond"));
        answer.put("receiver_id", receivers.get(0));
        answer.put("receiver_nickname", receivers.size() == 1 ? r.state().users.get(receivers.get(0)).getString("nickname") : receivers.size() + "位用户");
        answer.put("sender", r.state().profile(user));
        answer.put("voice_room_id", place.room == null ? 0 : place.room.id());
        if (place.room != null) pushGift(r, place.room, gift, num, answer);
        if (place.familyId > 0) pushDrop(r, place.familyId);
        return answer;
    }

    /** The gift's messages in the family chat: one to everyone (receivers null), else one per receiver. */
    private static void chatMessages(Request r, int familyId, int me, JSONObject gift, int num, List<Integer> receivers) {
        for (Integer receiver : receivers == null ? Collections.<Integer>singletonList(null) : receivers) {
            JSONObject user = receiver == null ? null : r.state().users.get(receiver);
            JSONObject content = new JSONObject();
            content.put("id", gift.getString("id"));
            content.put("name", gift.getString("name"));
            content.put("image_url", gift.getString("image_url"));
            content.put("num", num);
            content.put("title", "送给" + (user == null ? "所有人" : user.getString("nickname")));
            content.put("content", gift.getString("name") + " x " + num);
            content.put("receiver_id", user == null ? 0 : receiver);
            content.put("receiver_nickname", user == null ? "" : user.getString("nickname"));
            content.put("receiver_avatar_url", user == null ? "" : user.getString("avatar_url"));
            FamilyChatPaths.chats(r, familyId).add(FamilyChatPaths.message(r.state(), familyId, me, "gift/normal", content));
        }
    }

    /** The gift to the others in the room, as the room plays a gift given in it (gift, type full_voice_room). */
    static void pushGift(Request r, VoicePaths.Room room, JSONObject gift, int num, JSONObject answer) {
        JSONObject given = (JSONObject) gift.clone();
        given.put("type", "full_voice_room");
        given.put("num", num);
        for (String key : new String[]{"sender", "receiver_id", "receiver_nickname", "voice_room_id"}) given.put(key, answer.get(key));
        List<Integer> to = new ArrayList<>(room.online);
        to.remove(answer.getJSONObject("sender").getInteger("id"));
        r.state().push(to, "gift", "gift", given);
    }

    /** The family's airdrop as its button shows it, to the users in the family's open voice room (airdrop). */
    static void pushDrop(Request r, int familyId) {
        Integer id = VoicePaths.data(r.state()).familyRoom.get(familyId);
        VoicePaths.Room room = id == null ? null : VoicePaths.data(r.state()).rooms.get(id);
        if (room == null || !room.open()) return;
        Request drop = new Request(r.path, r.sid, r.state());
        drop.params.put("type", "family");
        drop.params.put("id", String.valueOf(familyId));
        r.state().push(room.online, "airdrop", "airdrop", activities(drop));
    }

    // ------------------------------------------------------------------ the family airdrop

    private static JSONArray levels(Request r) {
        return data(r.state()).seed.getJSONObject("airdrop").getJSONArray("levels");
    }

    private static long seconds(Request r, String key) {
        return data(r.state()).seed.getJSONObject("airdrop").getLongValue(key) * 1000;
    }

    /** The family's airdrop, moved on to the next level once the last one's claim window is over. */
    static Drop drop(Request r, int familyId, long now) {
        Drop drop = data(r.state()).drops.computeIfAbsent(familyId, id -> new Drop());
        if (drop.boomAt > 0 && now >= drop.boomAt + seconds(r, "countdown") + seconds(r, "claim_window")) {
            drop.level = drop.level % levels(r).size() + 1;
            drop.value = 0;
            drop.boomAt = 0;
            drop.claimed.clear();
        }
        return drop;
    }

    private static void fill(Request r, int familyId, int value, long now) {
        Drop drop = drop(r, familyId, now);
        if (drop.boomAt > 0) return;
        drop.value += value;
        if (drop.value >= levels(r).getJSONObject(drop.level - 1).getIntValue("target")) {
            drop.boomAt = now;
            drop.winners.put(drop.level, new ArrayList<>());
        }
    }

    private static int progress(Request r, Drop drop) {
        if (drop.boomAt > 0) return 100;
        return Math.min(99, drop.value * 100 / levels(r).getJSONObject(drop.level - 1).getIntValue("target"));
    }

    private static int familyOf(String dropId) {
        return dropId.matches("family_\\d+") ? Integer.parseInt(dropId.substring(7)) : 0;
    }

    /** type (the scene), id (the family id): the airdrop as the button shows it. */
    static JSONObject activities(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject answer = Answers.ok();
        int familyId = r.num("id");
        if (!"family".equals(r.str("type")) || !r.state().families.containsKey(familyId)) {
            answer.put("is_support", false);
            return answer;
        }
        long now = System.currentTimeMillis();
        Drop drop = drop(r, familyId, now);
        long opensAt = drop.boomAt + seconds(r, "countdown"), closesAt = opensAt + seconds(r, "claim_window");
        boolean open = drop.boomAt > 0 && now >= opensAt;
        answer.put("id", "family_" + familyId);
        answer.put("is_support", true);
        answer.put("level", drop.level);
        answer.put("level_text", "Lv." + drop.level);
        answer.put("progress_bar", progress(r, drop));
        answer.put("status", drop.boomAt == 0 ? 0 : open ? 2 : 1);
        answer.put("status_text", drop.boomAt == 0 ? "送礼助力中" : open ? "空投已开启" : "空投即将开启");
        answer.put("timeout", drop.boomAt == 0 ? 0 : (int) (((open ? closesAt : opensAt) - now + 999) / 1000));
        boolean canClaim = open && !drop.claimed.contains(user.getIntValue("id"));
        answer.put("receive_status", canClaim);
        answer.put("show_big_icon", canClaim);
        return answer;
    }

    private static JSONObject reward(Request r, JSONObject reward) {
        JSONObject answer = new JSONObject();
        answer.put("name", reward.getString("name"));
        JSONObject gift = data(r.state()).gifts.get(reward.getString("gift_id"));
        answer.put("image_url", gift == null ? "" : gift.getString("image_url"));
        answer.put("reward_text", reward.getString("reward_text"));
        answer.put("bgcolor", reward.getString("bgcolor"));
        return answer;
    }

    /** id (the airdrop): a member claims one reward of the level that went off; it goes into the bag. */
    static JSONObject claim(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        int familyId = familyOf(r.str("id")), me = user.getIntValue("id");
        if (!r.state().families.containsKey(familyId)) return Answers.error(-1, "空投不存在");
        if (r.state().role(familyId, me) == 0) return Answers.error(-1, "加入家族后才能领取空投");
        long now = System.currentTimeMillis();
        Drop drop = drop(r, familyId, now);
        if (drop.boomAt == 0 || now < drop.boomAt + seconds(r, "countdown")) return Answers.error(-1, "空投还未开启");
        if (!drop.claimed.add(me)) return Answers.error(-1, "你已经领取过了");
        Data data = data(r.state());
        JSONArray rewards = levels(r).getJSONObject(drop.level - 1).getJSONArray("rewards");
        JSONObject reward = rewards.getJSONObject(data.random.nextInt(rewards.size()));
        bag(data, me).merge(reward.getString("gift_id"), reward.getIntValue("num"), Integer::sum);
        JSONObject winner = r.state().profile(user);
        winner.putAll(reward(r, reward));
        drop.winners.get(drop.level).add(winner);
        JSONObject answer = Answers.ok("领取成功");
        answer.putAll(reward(r, reward));
        return answer;
    }

    /** id (the airdrop), suffix (the scene), sub_key (a level): that level's progress, rewards and winners. */
    static JSONObject dropList(Request r) {
        if (r.user() == null) return Answers.needLogin();
        int familyId = familyOf(r.str("id"));
        if (!r.state().families.containsKey(familyId)) return Answers.error(-1, "空投不存在");
        Drop drop = drop(r, familyId, System.currentTimeMillis());
        int level = r.num("sub_key");
        if (level < 1 || level > levels(r).size()) level = drop.level;
        JSONObject answer = Answers.ok();
        answer.put("rule_url", data(r.state()).seed.getJSONObject("airdrop").getString("rule_url"));
        answer.put("progress_bar", level < drop.level ? 100 : level > drop.level ? 0 : progress(r, drop));
        List<JSONObject> rewards = new ArrayList<>();
        for (Object o : levels(r).getJSONObject(level - 1).getJSONArray("rewards")) rewards.add(reward(r, (JSONObject) o));
        answer.put("rewards", rewards);
        answer.put("users", drop.winners.getOrDefault(level, new ArrayList<>()));
        return answer;
    }
}
