// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * App-wide answers (ServerApiImpl, /api/app/...): the client config, banners by position (their
 * path is registered by FamilyChatPaths, which adds the chat's banners), and uploads (the uploaded
 * file is kept and served back under /files/...).
 */
public class AppPaths {
    static void register() {
        path("/api/app/fetch_client_config", AppPaths::config);
        path("/api/app/resolve_url", AppPaths::upload);
    }

    static JSONObject config(Request r) {
        JSONObject answer = Answers.ok();
        answer.putAll(r.state().config);
        answer.put("user_num", r.state().users.size());
        return answer;
    }

    /** type: the banners of that position (none for an unknown one). */
    static JSONObject banners(Request r) {
        JSONObject answer = Answers.ok();
        answer.put("banners", r.state().banners.containsKey(r.str("type")) ? r.state().banners.getJSONArray(r.str("type")) : new ArrayList<>());
        return answer;
    }

    /** type and a file: keeps the file; answers its url. */
    static JSONObject upload(Request r) {
        if (r.user() == null) return Answers.needLogin();
        if (r.file == null || r.file.length == 0) return Answers.error(-1, "上传失败");
        String name = r.fileName == null ? "" : r.fileName;
        String url = "/files/" + (r.str("type").isEmpty() ? "other" : r.str("type")) + "/" + r.state().newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        r.state().files.put(url, r.file);
        JSONObject answer = Answers.ok();
        answer.put("url", url);
        return answer;
    }
}
