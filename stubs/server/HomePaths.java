// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab: the user list with its tabs and the pages of each tab (UserListServiceImpl,
 * /api/user_lists/...). Its TV news are FamilyChatPaths' /api/app/fetch_televisions.
 */
public class HomePaths {
    static void register() {
        path("/api/user_lists/load_user_list", HomePaths::userList);
        path("/api/user_lists/load_friends_of", HomePaths::usersOf);
        path("/api/users/load_fishes", HomePaths::fishes);
        path("/api/users/add_comment", HomePaths::fishClick);
    }

    /** position, tab: the ads placed there (seed "fishes", each with its tab, position and place: pop, top, float_window). */
    static JSONObject fishes(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject answer = Answers.ok();
        for (String place : new String[]{"pop", "top", "float_window"}) {
            JSONArray list = new JSONArray();
            for (Object o : r.state().seed.getJSONArray("fishes")) {
                JSONObject fish = (JSONObject) o;
                if (r.str("tab").equals(fish.getString("tab")) && r.num("position") == fish.getIntValue("position")
                        && place.equals(fish.getString("place"))) list.add(fish);
            }
            answer.put(place, list);
        }
        return answer;
    }

    /** fish_id, click_from, type "click": counts the click on the ad by where it came from (the ad's "clicks"). */
    static JSONObject fishClick(Request r) {
        if (r.user() == null) return Answers.needLogin();
        if (!"click".equals(r.str("type"))) return Answers.error(-1, "unknown type " + r.str("type"));
        for (Object o : r.state().seed.getJSONArray("fishes")) {
            JSONObject fish = (JSONObject) o;
            if (!r.str("fish_id").equals(fish.getString("id"))) continue;
            JSONObject clicks = fish.containsKey("clicks") ? fish.getJSONObject("clicks") : new JSONObject();
            clicks.put(r.str("click_from"), clicks.getIntValue(r.str("click_from")) + 1);
            fish.put("clicks", clicks);
            return Answers.ok();
        }
        return Answers.error(-1, "广告不存在");
    }

    /** The tabs of the home user list, with the first page of recommended users. */
    static JSONObject userList(Request r) {
        JSONObject me = r.user();
        if (me == null) return Answers.needLogin();
        JSONObject answer = Answers.ok();
        JSONArray tabs = new JSONArray();
        tabs.add(tab("recommend", "推荐"));
        tabs.add(tab("near", "附近"));
        answer.put("tabs", tabs);
        return Answers.page(answer, "users", users(r, me, "recommend"), 1);
    }

    /** param (list style: recommend, near, newset), page: one page of that list. */
    static JSONObject usersOf(Request r) {
        JSONObject me = r.user();
        if (me == null) return Answers.needLogin();
        String style = r.str("param");
        if (!style.equals("recommend") && !style.equals("near") && !style.equals("newset")) {
            return Answers.error(-1, "没有这个列表");
        }
        return Answers.page(Answers.ok(), "users", users(r, me, style), r.page());
    }

    private static JSONObject tab(String style, String title) {
        JSONObject tab = new JSONObject();
        tab.put("code", style);
        tab.put("style", style);
        tab.put("title", title);
        return tab;
    }

    /**
     * The other users not blocked by me: recommend puts the other sex first, then the richest;
     * near those of my city (all when the city is unknown); newset the newest accounts first.
     */
    private static List<JSONObject> users(Request r, JSONObject me, String style) {
        JSONArray blocked = me.getJSONArray("blocked");
        String city = me.getString("city");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : r.state().users.values()) {
            if (user == me || (blocked != null && blocked.contains(user.getIntValue("id")))) continue;
            if (style.equals("near") && city != null && !city.equals(user.getString("city"))) continue;
            list.add(user);
        }
        if (style.equals("recommend")) {
            int sex = me.getIntValue("sex");
            list.sort(Comparator.comparing((JSONObject u) -> sex != 0 && u.getIntValue("sex") == sex)
                    .thenComparing(u -> -u.getIntValue("diamond")));
        } else if (style.equals("newset")) {
            list.sort(Comparator.comparing((JSONObject u) -> -u.getIntValue("id")));
        }
        List<JSONObject> profiles = new ArrayList<>();
        for (JSONObject user : list) profiles.add(r.state().profile(user));
        return profiles;
    }
}
