// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The navigator's own requests (com.bravatro.assemble.navigation.AppNavigator): do-not-disturb off,
 * the plugin check before a call, restoring or deleting an account waiting for deletion.
 * A user waiting for deletion carries "cancelled"; a deleted one "deleted".
 */
public class NavPaths {
    static void register() {
        path("/api/users/load_user_flag", NavPaths::disturb);
        path("/api/users/check_plugin_update", NavPaths::pluginUpdate);
        path("/api/users/load_user_profile", NavPaths::restore);
        path("/api/accounts/remove_account", NavPaths::remove);
    }

    /** disturb: turns the signed-in user's do-not-disturb on or off; answers the user's status. */
    static JSONObject disturb(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        user.put("disturb_status", Boolean.parseBoolean(r.str("disturb")) ? 1 : 0);
        JSONObject answer = Answers.ok(user.getIntValue("disturb_status") == 1 ? "已开启免打扰" : "已关闭免打扰");
        answer.putAll(r.state().profile(user));
        answer.put("disturb_status", user.getIntValue("disturb_status"));
        return answer;
    }

    /** The call plugin of the config ("call_plugin"), when there is one, with a popup to get it. */
    static JSONObject pluginUpdate(Request r) {
        if (r.user() == null) return Answers.needLogin();
        JSONObject plugin = r.state().config.getJSONObject("call_plugin");
        JSONObject answer = Answers.ok();
        if (plugin == null) return answer;
        answer.putAll(plugin);
        answer.put("has_new_version", true);
        JSONObject popup = new JSONObject();
        popup.put("title", "通话插件更新");
        popup.put("content", plugin.getString("feature"));
        JSONObject button = new JSONObject();
        button.put("content", "浏览器下载");
        button.put("client_url", plugin.getString("file_url"));
        popup.put("buttons", new JSONArray(java.util.Collections.singletonList(button)));
        answer.put("tip_popup", popup);
        return answer;
    }

    /** user_id: an account waiting for deletion is restored and signed in. */
    static JSONObject restore(Request r) {
        JSONObject user = r.state().users.get(r.num("user_id"));
        if (user == null || user.getBooleanValue("deleted")) return Answers.error(-1, "用户不存在");
        if (!user.getBooleanValue("cancelled")) return Answers.error(-1, "账号未在注销中");
        user.remove("cancelled");
        JSONObject answer = r.state().login(user);
        answer.put("error_reason", "账号已恢复");
        return answer;
    }

    /** room_id (the user's id): deletes the signed-in account, or one waiting for deletion, now. */
    static JSONObject remove(Request r) {
        JSONObject user = r.state().users.get(r.num("room_id"));
        JSONObject self = r.user();
        if (user == null || user.getBooleanValue("deleted")) return Answers.error(-1, "用户不存在");
        if (user != self && !user.getBooleanValue("cancelled")) return Answers.needLogin();
        user.put("deleted", true);
        r.state().sessions.values().removeIf(id -> id == user.getIntValue("id"));
        return Answers.ok("账号已注销");
    }
}
