// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Families (FamilyApiImpl, /api/families/...): lists, detail, join, quit, create, edit, dissolve,
 * join conditions, visitor mode, roles, members and the blacklist. The paths are named after the
 * FamilyApi methods; what each does is what its caller uses it for. The detail, entering, a member
 * and putting a member out are registered by FamilyChatPaths, which adds what the chat reads. A member
 * put out and the members of a family dissolved are told through their messages (State.push).
 */
public class FamilyPaths {
    static void register() {
        path("/api/families/fetch_family_list", FamilyPaths::myFamily);
        path("/api/families/fetch_current_family", FamilyPaths::canCreate);
        path("/api/families/refresh_family_list", FamilyPaths::allFamilies);
        path("/api/families/fetch_family_list_by_key", FamilyPaths::tabFamilies);
        path("/api/families/leave_family", FamilyPaths::quit);
        path("/api/families/dismiss_family", FamilyPaths::find);
        path("/api/families/apply_family", FamilyPaths::join);
        path("/api/families/fetch_family_notice", FamilyPaths::quit);
        path("/api/families/create_family", FamilyPaths::create);
        path("/api/families/fetch_family_by_five", FamilyPaths::edit);
        path("/api/families/search_family", r -> setting(r, "auth_type", r.num("level_setting")));
        path("/api/families/fetch_family_room_page", r -> setting(r, "visitor_pattern_status", r.num("visitor_pattern_status")));
        path("/api/families/update_family_with_tags", FamilyPaths::joinConditions);
        path("/api/families/fetch_family_invites", FamilyPaths::dissolve);
        path("/api/families/rank_family_members", FamilyPaths::setRole);
        path("/api/families/fetch_user_list_by_key", FamilyPaths::blacklist);
        path("/api/families/fetch_family_relation", FamilyPaths::unblacklist);
    }

    /** The family of parameter family_id, or null. */
    static JSONObject family(Request r) {
        return r.state().families.get(r.num("family_id"));
    }

    static int role(Request r, JSONObject family) {
        return r.state().role(family.getIntValue("id"), r.user().getIntValue("id"));
    }

    static JSONObject familyAnswer(Request r, JSONObject family, String reason) {
        JSONObject answer = r.state().family(family, r.user());
        answer.putAll(Answers.ok(reason));
        return answer;
    }

    /** The signed-in user's family, as a list of one (none when not in a family). */
    static JSONObject myFamily(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = r.state().familyOf(r.user().getIntValue("id"));
        List<JSONObject> list = new ArrayList<>();
        if (family != null) list.add(r.state().family(family, r.user()));
        return Answers.page(Answers.ok(), "families", list, 1);
    }

    /** Whether the signed-in user may create a family: only when in none. */
    static JSONObject canCreate(Request r) {
        if (r.user() == null) return Answers.needLogin();
        if (r.state().familyOf(r.user().getIntValue("id")) != null) return Answers.error(-1, "你已经加入了家族，不能再创建");
        return Answers.ok();
    }

    /** page: every family, most active first, with the list's category tabs (seed "family_tabs"). */
    static JSONObject allFamilies(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject family : r.state().families.values()) list.add(r.state().family(family, r.user()));
        list.sort((a, b) -> b.getIntValue("active_score") - a.getIntValue("active_score"));
        JSONObject answer = Answers.page(Answers.ok(), "families", list, r.page());
        answer.put("tabs", r.state().seed.getJSONArray("family_tabs"));
        return answer;
    }

    /** key (a tab code: active = most active first, newest = newest first, open = open to visitors), page. */
    static JSONObject tabFamilies(Request r) {
        String key = r.str("key");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject family : r.state().families.values()) {
            if ("open".equals(key) && family.getIntValue("visitor_pattern_status") != 1) continue;
            list.add(r.state().family(family, r.user()));
        }
        if ("active".equals(key)) list.sort((a, b) -> b.getIntValue("active_score") - a.getIntValue("active_score"));
        else if ("newest".equals(key) || "open".equals(key)) list.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        else return Answers.error(-1, "unknown tab " + key);
        return Answers.page(Answers.ok(), "families", list, r.page());
    }

    /** family_id: whether the family is there to be opened. */
    static JSONObject find(Request r) {
        return family(r) == null ? Answers.error(-1, "家族不存在") : Answers.ok();
    }

    static JSONObject detail(Request r) {
        JSONObject family = family(r);
        return family == null ? Answers.error(-1, "家族不存在") : familyAnswer(r, family, "");
    }

    /**
     * family_id: the signed-in user joins (not when in a family already or blacklisted there). With
     * limit_join a man's fortune_level must reach limit_fortune_level, a woman's charm_level
     * limit_charm_level, else -2 with the join_family_limit popup; with admin review (auth_type 1)
     * the application is recorded on the user (apply_family_id) instead.
     */
    static JSONObject join(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        int userId = user.getIntValue("id");
        if (r.state().familyOf(userId) != null) return Answers.error(-1, "你已经加入了家族");
        if (r.state().blacklists.get(family.getIntValue("id")).contains(userId)) return Answers.error(-1, "你已被该家族拉黑，无法加入");
        boolean man = user.getIntValue("sex") == 1;
        int need = family.getIntValue(man ? "limit_fortune_level" : "limit_charm_level");
        int level = user.getIntValue(man ? "fortune_level" : "charm_level");
        if (family.getIntValue("limit_join") == 1 && level < need) {
            JSONObject popup = new JSONObject();
            popup.put("style", "join_family_limit");
            popup.put("title", "暂时无法加入");
            popup.put("content", "加入" + family.getString("name") + "需要" + (man ? "财富" : "魅力") + "值满" + need + "级，你现在是" + level + "级");
            JSONObject button = new JSONObject();
            button.put("content", "我知道了");
            button.put("client_url", "");
            popup.put("buttons", new JSONArray(Collections.singletonList(button)));
            JSONObject answer = Answers.error(-2, "未达到该家族的加入条件");
            answer.put("tip_popup", popup);
            return answer;
        }
        if (family.getIntValue("auth_type") == 1) {
            user.put("apply_family_id", family.getIntValue("id"));
            return Answers.ok("申请已提交，等待族长审核");
        }
        r.state().members.get(family.getIntValue("id")).put(userId, 3);
        return familyAnswer(r, family, "加入成功");
    }

    /** family_id: the signed-in user leaves the family; the patriarch cannot. */
    static JSONObject quit(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        int role = role(r, family);
        if (role == 0) return Answers.error(-1, "你不是该家族成员");
        if (role == 1) return Answers.error(-1, "族长不能退出家族，请先解散家族");
        r.state().members.get(family.getIntValue("id")).remove(r.user().getIntValue("id"));
        return Answers.ok("已退出家族");
    }

    /** family (JSON of a Family: name, avatar_url, descriptions): the signed-in user founds it. */
    static JSONObject create(Request r) {
        if (r.user() == null) return Answers.needLogin();
        int userId = r.user().getIntValue("id");
        if (r.state().familyOf(userId) != null) return Answers.error(-1, "你已经加入了家族，不能再创建");
        JSONObject given = r.str("family").isEmpty() ? new JSONObject() : JSON.parseObject(r.str("family"));
        String name = given.getString("name") == null ? "" : given.getString("name").trim();
        if (name.isEmpty()) return Answers.error(-1, "请输入家族名称");
        for (JSONObject other : r.state().families.values()) {
            if (name.equals(other.getString("name"))) return Answers.error(-1, "家族名称已被使用");
        }
        JSONObject family = new JSONObject();
        int id = r.state().newId();
        family.put("id", id);
        family.put("name", name);
        family.put("avatar_url", given.getString("avatar_url") == null ? "" : given.getString("avatar_url"));
        family.put("descriptions", given.getString("descriptions") == null ? "" : given.getString("descriptions"));
        for (String key : new String[]{"level", "active_score", "limit_join", "limit_fortune_level", "limit_charm_level", "auth_type", "status"}) family.put(key, 0);
        family.put("visitor_pattern_status", 1);
        r.state().families.put(id, family);
        LinkedHashMap<Integer, Integer> roles = new LinkedHashMap<>();
        roles.put(userId, 1);
        r.state().members.put(id, roles);
        r.state().blacklists.put(id, new ArrayList<>());
        r.state().chats.put(id, new ArrayList<>());
        return familyAnswer(r, family, "创建成功");
    }

    /** The family for a manager's change, or the error answer (it has error_code). */
    private static JSONObject managed(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        if (role(r, family) != 1 && role(r, family) != 2) return Answers.error(-1, "只有族长和长老可以修改");
        return family;
    }

    /**
     * family_id, avatar_url, name, descriptions, type: changes the fields given (type "descriptions": the
     * description, also to empty); a name another family holds is refused, as in create.
     */
    static JSONObject edit(Request r) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        for (JSONObject other : r.state().families.values()) {
            if (other != family && r.str("name").equals(other.getString("name"))) return Answers.error(-1, "家族名称已被使用");
        }
        if (!r.str("avatar_url").isEmpty()) family.put("avatar_url", r.str("avatar_url"));
        if (!r.str("name").isEmpty()) family.put("name", r.str("name"));
        if (!r.str("descriptions").isEmpty() || "descriptions".equals(r.str("type"))) family.put("descriptions", r.str("descriptions"));
        return familyAnswer(r, family, "修改成功");
    }

    static JSONObject setting(Request r, String field, int value) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        family.put(field, value);
        return familyAnswer(r, family, "设置成功");
    }

    /** family_id, limit_join, fortune_level, charm_level. */
    static JSONObject joinConditions(Request r) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        family.put("limit_join", r.num("limit_join"));
        family.put("limit_fortune_level", r.num("fortune_level"));
        family.put("limit_charm_level", r.num("charm_level"));
        return familyAnswer(r, family, "设置成功");
    }

    /** family_id, reason: the patriarch dissolves the family. */
    static JSONObject dissolve(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        if (role(r, family) != 1) return Answers.error(-1, "只有族长可以解散家族");
        if (r.str("reason").isEmpty()) return Answers.error(-1, "请输入解散原因");
        int id = family.getIntValue("id");
        push(r, r.state().members.get(id).keySet(), id, "disband", "家族已解散");
        r.state().families.remove(id);
        r.state().members.remove(id);
        r.state().blacklists.remove(id);
        r.state().chats.remove(id);
        return Answers.ok("家族已解散");
    }

    /** family_id, user_id, rank (2 manager, 3 member): the patriarch sets a member's role. */
    static JSONObject setRole(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        if (role(r, family) != 1) return Answers.error(-1, "只有族长可以设置");
        int target = r.num("user_id");
        int rank = r.num("rank");
        if (r.state().role(family.getIntValue("id"), target) < 2 || (rank != 2 && rank != 3)) return Answers.error(-1, "不能设置该成员");
        r.state().members.get(family.getIntValue("id")).put(target, rank);
        return Answers.ok("设置成功");
    }

    /** family_id, member_id: a manager puts a member (not the patriarch) out of the family. */
    static JSONObject removeMember(Request r) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        int id = family.getIntValue("id");
        int target = r.num("member_id");
        if (r.state().role(id, target) < 2 || r.state().role(id, target) <= role(r, family)) return Answers.error(-1, "不能移除该成员");
        r.state().members.get(id).remove(target);
        push(r, Collections.singletonList(target), id, "kick", "你已被移出家族");
        return Answers.ok("已移出家族");
    }

    /** A family event to the users (family, a MemberGroup): the member kicked out, the family dissolved. */
    static void push(Request r, Iterable<Integer> userIds, int familyId, String action, String content) {
        JSONObject group = new JSONObject();
        group.put("family_id", familyId);
        group.put("action", action);
        group.put("content", content);
        r.state().push(userIds, "family", "family", group);
    }

    /** family_id, user_id: the user as the family shows them. */
    static JSONObject member(Request r) {
        JSONObject family = family(r);
        if (family == null || !r.state().users.containsKey(r.num("user_id"))) return Answers.error(-1, "用户不存在");
        JSONObject answer = r.state().member(family.getIntValue("id"), r.num("user_id"));
        answer.putAll(Answers.ok());
        return answer;
    }

    /** family_id: entering the family's chat; others than members only in visitor mode (status 1 else). */
    static JSONObject enter(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject family = family(r);
        if (family == null) return Answers.error(-1, "家族不存在");
        if (role(r, family) == 0 && family.getIntValue("visitor_pattern_status") != 1) {
            JSONObject answer = Answers.error(-1, "该家族未开放游客参观");
            answer.put("status", 1);
            return answer;
        }
        return familyAnswer(r, family, "");
    }

    /** family_id, page: the family's blacklist (managers only). */
    static JSONObject blacklist(Request r) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        List<JSONObject> users = new ArrayList<>();
        for (int id : r.state().blacklists.get(family.getIntValue("id"))) users.add(r.state().profile(r.state().users.get(id)));
        return Answers.page(Answers.ok(), "members", users, r.page());
    }

    /** family_id, user_id: takes the user off the family's blacklist. */
    static JSONObject unblacklist(Request r) {
        JSONObject family = managed(r);
        if (family.containsKey("error_code")) return family;
        List<Integer> list = r.state().blacklists.get(family.getIntValue("id"));
        if (!list.remove((Object) r.num("user_id"))) return Answers.error(-1, "该用户不在黑名单中");
        return Answers.ok("已解除拉黑");
    }
}
