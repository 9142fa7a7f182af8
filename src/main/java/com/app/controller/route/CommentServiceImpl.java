/*
 * Turns each CommentService call into one POST in the "comments" group through the inherited post
 * helper, covering comment options, submitted comments and reports, speed-dating and call dialogs.
 * Replies come back through the supplied callback, parsed into the class named in each call. No
 * method returns a value or keeps state between calls.
 */
package com.app.controller.route;

import com.app.controller.CommentService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * CommentService over HTTP: each method is one request to /api/comments/<method in snake case> (comments, reports,
 * speed dating and call dialogs).
 */
public class CommentServiceImpl extends HttpService implements CommentService {
    public CommentServiceImpl() {
        // Only this group string differs from the other HttpService subclasses; every action below
        // is sent under it.
        super("comments");
    }

    @Override
    public void loadCommentOptions(String userId, RequestDataCallback<CommentOptionListP> callback) {
        post("load_comment_options", CommentOptionListP.class, callback, "user_id", userId);
    }

    @Override
    public void submitComment(int userId, String roomId, String reportReason, RequestDataCallback<BaseProtocol> callback) {
        // userId is an int here while loadCommentOptions takes it as a String; both reach the
        // server under "user_id".
        post("submit_comment", BaseProtocol.class, callback, "user_id", userId, "room_id", roomId,
                "report_reason", reportReason);
    }

    @Override
    public void sendComment(String userId, String userType, String reportReason, int roomId,
            RequestDataCallback<BaseProtocol> callback) {
        // roomId is an int and goes last, whereas submitComment sends room_id as a String.
        post("send_comment", BaseProtocol.class, callback, "user_id", userId, "user_type", userType,
                "report_reason", reportReason, "room_id", roomId);
    }

    @Override
    public void submitReport(String reportReason, String userType, String cause, String reportChecked,
            String sourceType, String chatImg, RequestDataCallback<GeneralResultP> callback) {
        // Six pairs, the most in this group, and the reply is a GeneralResultP rather than a
        // BaseProtocol.
        post("submit_report", GeneralResultP.class, callback, "report_reason", reportReason, "user_type", userType,
                "cause", cause, "report_checked", reportChecked, "source_type", sourceType, "chat_img", chatImg);
    }

    @Override
    public void deleteComment(String chatString, RequestDataCallback<BaseProtocol> callback) {
        // A single String field; the reply carries only the base protocol fields.
        post("delete_comment", BaseProtocol.class, callback, "chat_string", chatString);
    }

    @Override
    public void closeSpeedDating(String type, String forbideChat, RequestDataCallback<Close> callback) {
        // The reply is parsed into a Close bean; the "forbide_chat" key is spelled as in
        // ChatServiceImpl, so the same field name appears in both groups.
        post("close_speed_dating", Close.class, callback, "type", type, "forbide_chat", forbideChat);
    }

    @Override
    public void loadThrowBallInfo(String type, RequestDataCallback<ThrowBallDialogInfo> callback) {
        // One field; the reply is a ThrowBallDialogInfo bean.
        post("load_throw_ball_info", ThrowBallDialogInfo.class, callback, "type", type);
    }

    @Override
    public void loadSpeedDating(String callerId, RequestDataCallback<SpeedDating> callback) {
        post("load_speed_dating", SpeedDating.class, callback, "type", callerId);
    }

    @Override
    public void loadSpeedDatingFor(String callerId, String callee, RequestDataCallback<SpeedDating> callback) {
        post("load_speed_dating_for", SpeedDating.class, callback, "type", callerId, "action", callee);
    }

    @Override
    public void reportHeart(String userId, RequestDataCallback<ReportHeart> callback) {
        // The reply is a ReportHeart bean rather than the plain BaseProtocol the report calls
        // above use.
        post("report_heart", ReportHeart.class, callback, "user_id", userId);
    }

    @Override
    public void createAgoraDialog(AgoraDialog creatorId, RequestDataCallback<AgoraDialog> callback) {
        post("create_agora_dialog", AgoraDialog.class, callback, "creator_id", creatorId);
    }

    @Override
    public void loadAgoraDialog(String sessionId, RequestDataCallback<AgoraDialog> callback) {
        // sessionId goes under the plain key "id"; the reply is one AgoraDialog.
        post("load_agora_dialog", AgoraDialog.class, callback, "id", sessionId);
    }

    @Override
    public void loadAgoraDialogFor(String refId, String userId, RequestDataCallback<AgoraDialog> callback) {
        post("load_agora_dialog_for", AgoraDialog.class, callback, "call_id", refId, "action", userId);
    }
}
