// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer shapes of the protocol: error_code 0 is success (CoreProtocol.ErrorNone), -1 a general
 * error, -100 "login first"; list answers carry current_page, per_page and total_page.
 */
public class Answers {
    public static final int PER_PAGE = 20;

    public static JSONObject ok() {
        return error(0, "");
    }

    public static JSONObject ok(String reason) {
        return error(0, reason);
    }

    public static JSONObject error(int code, String reason) {
        JSONObject answer = new JSONObject();
        answer.put("error_code", code);
        answer.put("error_reason", reason);
        return answer;
    }

    public static JSONObject needLogin() {
        return error(-100, "请先登录");
    }

    /** One page (1-based) of the items under field, with the paging fields. */
    public static JSONObject page(JSONObject answer, String field, List<?> items, int page) {
        int total = Math.max(1, (items.size() + PER_PAGE - 1) / PER_PAGE);
        int from = Math.min(items.size(), (page - 1) * PER_PAGE);
        answer.put(field, new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + PER_PAGE)))));
        answer.put("current_page", page);
        answer.put("per_page", PER_PAGE);
        answer.put("total_page", total);
        return answer;
    }
}
