// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Real-person certification (ApiServiceImpl /api/users/verify_real_person) and speed dating
 * (CommentServiceImpl /api/comments/load_speed_dating, load_speed_dating_for, close_speed_dating) and the
 * home tab's ball (load_throw_ball_info). The user's certification status, speed dating and ball are kept on
 * the user (real_person_status, speed_dating, throw_ball).
 */
public class MiscPaths {
    static void register() {
        path("/api/users/verify_real_person", MiscPaths::verifyRealPerson);
        path("/api/comments/load_speed_dating", MiscPaths::loadSpeedDating);
        path("/api/comments/load_speed_dating_for", MiscPaths::speedDatingAction);
        path("/api/comments/close_speed_dating", MiscPaths::closeSpeedDating);
        path("/api/comments/load_throw_ball_info", MiscPaths::throwBall);
    }

    /**
     * new_avatar_oss_url (empty: the current avatar), real_person_oss_url, auth_images and
     * auth_image_keys ("u1,u2," and md5(sha1(file) + user id) each): the photo and its snapshots
     * must be uploaded images with matching keys, the avatar an uploaded image. Answers the status
     * (1 passed, 2 failed with fail_type and the buttons to go on) and keeps it on the user.
     */
    static JSONObject verifyRealPerson(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        String avatar = r.str("new_avatar_oss_url").isEmpty() ? user.getString("avatar_url") : r.str("new_avatar_oss_url");
        String photo = r.str("real_person_oss_url");
        String failType = !isImage(r, photo) || !snapshotsMatch(r, user) ? "image" : !isImage(r, avatar) ? "avatar" : "";
        JSONObject answer = Answers.ok();
        answer.put("avatar_url", avatar);
        answer.put("real_person_url", photo);
        JSONArray buttons = new JSONArray();
        if (failType.isEmpty()) {
            user.put("avatar_url", avatar);
            user.put("real_person_status", 1);
            answer.put("real_person_status_text", "已认证");
            answer.put("description", "认证成功，你的头像为本人真实头像");
            buttons.add(button("完成", "background", "app://real_person/finish"));
        } else {
            user.put("real_person_status", 2);
            answer.put("real_person_status_text", "认证失败");
            answer.put("fail_type", failType);
            if (failType.equals("avatar")) {
                answer.put("description", "头像不是清晰的本人照片，请修改头像");
                buttons.add(button("修改头像", "background", "app://users/edit_avatar"));
                buttons.add(button("重新拍摄", "", "app://real_person/remake"));
            } else {
                answer.put("description", "认证照片不清晰，请重新拍摄");
                buttons.add(button("重新拍摄", "background", "app://real_person/remake"));
            }
        }
        user.put("real_person_url", photo);
        answer.put("real_person_status", user.getIntValue("real_person_status"));
        answer.put("buttons", buttons);
        return answer;
    }

    private static JSONObject button(String content, String style, String clientUrl) {
        JSONObject button = new JSONObject();
        button.put("content", content);
        button.put("style", style);
        button.put("client_url", clientUrl);
        return button;
    }

    /** An uploaded JPEG or PNG. */
    private static boolean isImage(Request r, String url) {
        byte[] file = url == null ? null : r.state().files.get(url);
        return file != null && file.length > 3 && ((file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 || (file[0] & 0xff) == 0x89 && file[1] == 'P');
    }

    /** Each snapshot is an uploaded image whose key is md5(sha1 of the file + user id); at least one. */
    private static boolean snapshotsMatch(Request r, JSONObject user) {
        List<String> images = parts(r.str("auth_images")), keys = parts(r.str("auth_image_keys"));
        if (images.isEmpty() || images.size() != keys.size()) return false;
        for (int i = 0; i < images.size(); i++) {
            if (!isImage(r, images.get(i))) return false;
            String sha1 = hex("SHA-1", r.state().files.get(images.get(i)));
            if (!keys.get(i).equals(hex("MD5", (sha1 + user.getIntValue("id")).getBytes(StandardCharsets.UTF_8)))) return false;
        }
        return true;
    }

    private static List<String> parts(String list) {
        List<String> parts = new ArrayList<>();
        for (String part : list.split(",")) if (!part.trim().isEmpty()) parts.add(part.trim());
        return parts;
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * type (audio or video): starts the user's speed dating; answers the title, the users matched
     * (up to 8 others who are not blocked, opposite sex first) and a line for each.
     */
    static JSONObject loadSpeedDating(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        String type = r.str("type");
        if (!type.equals("audio") && !type.equals("video")) return Answers.error(-1, "速配类型不正确");
        JSONObject busy = busy(user, type);
        if (busy != null) return busy;
        JSONArray blocked = user.getJSONArray("blocked");
        List<JSONObject> users = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JSONObject other : r.state().users.values()) {
                boolean opposite = other.getIntValue("sex") != user.getIntValue("sex");
                if (users.size() < 8 && other != user && opposite == (pass == 0)
                        && (blocked == null || !blocked.contains(other.getIntValue("id")))) {
                    users.add(r.state().profile(other));
                }
            }
        }
        if (users.isEmpty()) return Answers.error(-1, "暂时没有可以速配的人，请稍后再试");
        user.put("speed_dating", type);
        user.put("speed_dating_status", "matching");
        String call = type.equals("audio") ? "语音" : "视频";
        JSONArray contents = new JSONArray();
        for (JSONObject other : users) contents.add(other.getString("nickname") + " 想和你" + call + "聊天");
        JSONObject answer = Answers.ok();
        answer.put("title", "正在为你匹配" + call + "速配");
        answer.put("bg_url", "");
        answer.put("backend_wait", 1);
        answer.put("backend_wait_tip", "稍后接听");
        answer.put("contents", contents);
        answer.put("users", users);
        return answer;
    }

    /** type, action: "close" ends the user's speed dating, "wait" keeps it waiting in the background. */
    static JSONObject speedDatingAction(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        if (!r.str("type").equals(user.getString("speed_dating"))) return Answers.error(-1, "速配已结束");
        if (r.str("action").equals("close")) {
            user.remove("speed_dating");
            user.remove("speed_dating_status");
            return Answers.ok();
        }
        if (r.str("action").equals("wait")) {
            user.put("speed_dating_status", "wait");
            return Answers.ok();
        }
        return Answers.error(-1, "未知操作");
    }

    /**
     * -301 while the user's ball is out; -302 / -303 while the user's video / audio match runs and type
     * (null: any) asks for it again; null when the user is free to ask.
     */
    private static JSONObject busy(JSONObject user, String type) {
        if (user.getBooleanValue("throw_ball")) return Answers.error(-301, "你的球还没有人接，先收回球吧");
        String running = user.getString("speed_dating");
        if (running == null || type != null && !type.equals(running)) return null;
        return running.equals("video") ? Answers.error(-302, "视频速配正在匹配中，先结束它吧") : Answers.error(-303, "语音速配正在匹配中，先结束它吧");
    }

    /** type throw_ball: puts the user's ball out; answers its content, the user's avatar and the link to the user. */
    static JSONObject throwBall(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        if (!r.str("type").equals("throw_ball")) return Answers.error(-1, "类型不正确");
        JSONObject busy = busy(user, null);
        if (busy != null) return busy;
        user.put("throw_ball", true);
        JSONObject answer = Answers.ok();
        answer.put("content", user.getString("nickname") + " 抛出了一个球，等有缘人来接");
        answer.put("avatar_url", user.getString("avatar_url"));
        answer.put("client_url", "app://users/profile?user_id=" + user.getIntValue("id"));
        return answer;
    }

    /**
     * type (video, or voice for the audio match): the home tab ends the user's matching of that type;
     * throw_ball takes the user's ball back.
     */
    static JSONObject closeSpeedDating(Request r) {
        if (r.str("type").equals("throw_ball")) {
            if (r.user() == null) return Answers.needLogin();
            return r.user().remove("throw_ball") != null ? Answers.ok() : Answers.error(-1, "球已收回");
        }
        r.params.put("type", r.str("type").equals("voice") ? "audio" : r.str("type"));
        r.params.put("action", "close");
        return speedDatingAction(r);
    }
}
