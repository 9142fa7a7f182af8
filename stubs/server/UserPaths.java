// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Users and sessions: SMS codes, phone and one-key login, the signed-in user, blocking, reports
 * and identity certification (ApiServiceImpl /api/users/..., AccountServiceImpl /api/accounts/...).
 */
public class UserPaths {
    static void register() {
        path("/api/users/request_sms_code", UserPaths::requestSmsCode);
        path("/api/users/load_user_by_phone", UserPaths::phoneLogin);
        path("/api/users/remove_user", UserPaths::oneKeyLogin);
        path("/api/users/load_user", UserPaths::currentUser);
        path("/api/users/load_current_user", UserPaths::currentUser);
        path("/api/accounts/refresh_profile", UserPaths::currentUser);
        path("/api/accounts/logout", UserPaths::logout);
        path("/api/users/block_user", r -> block(r, true));
        path("/api/users/unblock_user", r -> block(r, false));
        path("/api/users/submit_form", UserPaths::report);
        path("/api/users/update_setting", UserPaths::updateSetting);
        path("/api/users/certify", UserPaths::certify);
        path("/api/users/certify_verify", UserPaths::certifyVerify);
        path("/api/users/load_messages", UserPaths::messages);
        path("/api/users/load_comet_url", UserPaths::cometUrl);
    }

    /** The push settings (CometUrl): icomet_url, the URL of the messages path on the host the request was sent to. */
    static JSONObject cometUrl(Request r) {
        JSONObject answer = Answers.ok();
        answer.put("icomet_url", "http://" + r.host + "/api/users/load_messages");
        return answer;
    }

    /** The signed-in user's messages queued since the last read (the app's message channel); reading empties the queue. */
    static JSONObject messages(Request r) {
        if (r.user() == null) return Answers.needLogin();
        List<JSONObject> messages = r.state().messages.remove(r.user().getIntValue("id"));
        JSONObject answer = Answers.ok();
        answer.put("messages", messages == null ? new ArrayList<>() : messages);
        return answer;
    }

    /** The stand-in of the SMS gateway: the last code "sent" to a mobile (for tests and the console). */
    public static String lastSmsCode(String mobile) {
        String[] sent = BackendServer.state().smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** type, mobile, country_code: sends a login code; answers the sms_token that goes with it. */
    static JSONObject requestSmsCode(Request r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) return Answers.error(-1, "请输入正确的手机号");
        String code = r.state().newCode();
        String token = UUID.randomUUID().toString();
        r.state().smsCodes.put(mobile, new String[]{code, token});
        // The code is only printed to the console and kept in smsCodes for lastSmsCode to read
        // back; unlike a real SMS gateway, nothing is sent to the phone.
        System.out.println("[sms] " + mobile + " code " + code);
        JSONObject answer = Answers.ok("验证码已发送");
        answer.put("sms_token", token);
        return answer;
    }

    /** mobile, code, sms_token: the code sent last to the mobile logs in (a new mobile registers). */
    static JSONObject phoneLogin(Request r) {
        String mobile = r.str("mobile");
        String[] sent = r.state().smsCodes.get(mobile);
        if (sent == null) return Answers.error(-1, "请先获取验证码");
        if (!sent[0].equals(r.str("code"))) return Answers.error(-1, "验证码错误");
        if (!r.str("sms_token").isEmpty() && !sent[1].equals(r.str("sms_token"))) return Answers.error(-1, "验证码已失效，请重新获取");
        r.state().smsCodes.remove(mobile);
        JSONObject user = r.state().userByMobile(mobile);
        return user != null ? r.state().login(user) : newLogin(r, newUser(r, mobile));
    }

    /**
     * token, third_token: third_token "weixin" signs in the WeChat account of token ("wx:" + openid),
     * else token is the one-key sign-in's ("onekey:" + the device's mobile) and signs in that mobile;
     * an account met the first time is registered.
     */
    static JSONObject oneKeyLogin(Request r) {
        String token = r.str("token");
        if ("weixin".equals(r.str("third_token"))) {
            if (!token.startsWith("wx:") || token.length() == 3) return Answers.error(-1, "微信登录失败，请重试");
            for (JSONObject user : r.state().users.values()) {
                if (token.equals(user.getString("wx_openid"))) return r.state().login(user);
            }
            JSONObject user = newUser(r, "");
            user.put("wx_openid", token);
            return newLogin(r, user);
        }
        String mobile = token.startsWith("onekey:") ? token.substring("onekey:".length()) : "";
        if (!mobile.matches("1\\d{10}")) return Answers.error(-1, "一键登录失败，请使用手机号登录");
        JSONObject user = r.state().userByMobile(mobile);
        return user != null ? r.state().login(user) : newLogin(r, newUser(r, mobile));
    }

    /** The login of an account just registered: it goes on to complete its profile. */
    private static JSONObject newLogin(Request r, JSONObject user) {
        JSONObject answer = r.state().login(user);
        answer.put("redirect_url", "app://users/complete_profile");
        return answer;
    }

    private static JSONObject newUser(Request r, String mobile) {
        JSONObject user = new JSONObject();
        int id = r.state().newId();
        user.put("id", id);
        user.put("nickname", "用户" + id);
        user.put("avatar_url", "");
        user.put("sex", 0);
        user.put("age", "");
        user.put("description", "");
        user.put("mobile", mobile);
        user.put("diamond", 0);
        r.state().users.put(id, user);
        return user;
    }

    static JSONObject currentUser(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject answer = Answers.ok();
        answer.putAll(r.state().profile(user));
        answer.put("mobile", user.getString("mobile"));
        answer.put("real_person_status", user.getIntValue("real_person_status"));
        answer.put("teenager_status", user.getIntValue("teenager_status"));
        answer.put("diamond_info", GiftPaths.wallet(user));
        answer.put("newbie_task_guide", user.get("newbie_task_guide"));
        JSONObject family = r.state().familyOf(user.getIntValue("id"));
        if (family != null) answer.put("family", r.state().family(family, user));
        return answer;
    }

    static JSONObject logout(Request r) {
        r.state().sessions.remove(r.sid);
        return Answers.ok();
    }

    /** user_id: adds to or takes from the signed-in user's blocked users. */
    static JSONObject block(Request r, boolean add) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        int target = r.num("user_id");
        if (!r.state().users.containsKey(target)) return Answers.error(-1, "用户不存在");
        if (!user.containsKey("blocked")) user.put("blocked", new JSONArray());
        JSONArray blocked = user.getJSONArray("blocked");
        blocked.remove((Object) target);
        if (add) blocked.add(target);
        return Answers.ok(add ? "已拉黑" : "已解除拉黑");
    }

    /** user_id or family_id, tag, explain, pull_black, images, content: files a report. */
    static JSONObject report(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        if (r.str("user_id").isEmpty() && r.str("family_id").isEmpty()) return Answers.error(-1, "举报对象不存在");
        if (r.str("tag").isEmpty()) return Answers.error(-1, "请选择举报原因");
        JSONObject report = new JSONObject();
        report.putAll(r.params);
        report.put("reporter_id", user.getIntValue("id"));
        r.state().reports.add(report);
        if (r.num("pull_black") == 1 && !r.str("user_id").isEmpty()) block(r, true);
        return Answers.ok("举报成功，我们会尽快处理");
    }

    /** status: the app's state the user reports (foreground, background). */
    static JSONObject updateSetting(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        user.put("app_status", r.str("status"));
        return Answers.ok();
    }

    /** cert_name, cert_no, return_url: starts a certification; answers its ids and the page to go on. */
    static JSONObject certify(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        if (r.str("cert_name").isEmpty()) return Answers.error(-1, "请输入真实姓名");
        if (!r.str("cert_no").matches("\\d{17}[\\dXx]")) return Answers.error(-1, "身份证号格式不正确");
        String certifyId = UUID.randomUUID().toString();
        String verifyNo = String.valueOf(r.state().newId());
        user.put("certify", new String[]{certifyId, verifyNo, r.str("cert_name")});
        JSONObject answer = Answers.ok();
        answer.put("certify_id", certifyId);
        answer.put("verify_no", verifyNo);
        // the Alipay app's verification page, which comes back to the app through the return URL
        answer.put("redirect_url", "alipays://platformapi/startapp?appId=20000067&url="
                + java.net.URLEncoder.encode(r.str("return_url") + "&certify_id=" + certifyId, java.nio.charset.StandardCharsets.UTF_8));
        return answer;
    }

    /** certify_id, verify_no: the result of the user's certification. */
    static JSONObject certifyVerify(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        String[] certify = (String[]) user.get("certify");
        if (certify == null || !certify[0].equals(r.str("certify_id")) || !certify[1].equals(r.str("verify_no"))) {
            return Answers.error(-1, "认证记录不存在");
        }
        // Certification succeeds here as soon as certify_id and verify_no match what certify
        // stored, so any name with a well-formed ID number passes; no check of the person is made,
        // unlike a real certification, whose result comes from the verification done on the Alipay
        // page.
        user.put("real_name", certify[2]);
        JSONObject answer = Answers.ok("认证成功");
        answer.put("certify_id", certify[0]);
        answer.put("verify_no", certify[1]);
        return answer;
    }
}
