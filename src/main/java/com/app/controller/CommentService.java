package com.app.controller;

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
 * CommentService 接口提供了评论、举报及相关弹窗数据的请求操作。
 */
public interface CommentService {


    /**
     * 加载评论选项列表
     *
     * @param callback 请求数据的回调函数，返回评论选项列表数据
     */
    public void loadCommentOptions(String userId, RequestDataCallback<CommentOptionListP> callback) ;


    /**
     * 提交评论
     *
     * @param callback 请求数据的回调函数，返回提交结果
     */
    public void submitComment(int userId , String roomId, String reportReason, RequestDataCallback<BaseProtocol> callback) ;

    /**
     * 发送评论
     *
     * @param callback 请求数据的回调函数
     */
    public void sendComment(String userId, String userType, String reportReason, int roomId, RequestDataCallback<BaseProtocol> callback) ;


    /**
     * 提交举报
     *
     * @param callback 请求数据的回调函数，返回举报提交结果
     */
    public void submitReport(String reportReason, String userType, String cause, String reportChecked, String sourceType, String chatImg, RequestDataCallback<GeneralResultP> callback) ;


    /**
     * 删除评论
     *
     * @param callback 请求数据的回调函数，返回删除评论的结果
     */
    default void deleteComment(String chatString, RequestDataCallback<BaseProtocol> callback) {
    };


    /**
     * 关闭
     *
     * @param callback 请求数据的回调函数
     */
    void closeSpeedDating(String type, String forbideChat, RequestDataCallback<Close> callback);

    /**
     * 加载抛球弹窗信息
     *
     * @param callback 请求数据的回调函数
     */
    default void loadThrowBallInfo(String type, RequestDataCallback<ThrowBallDialogInfo> callback) {
    };

    /**
     * 加载速配信息
     *
     * @param callback 请求数据的回调函数
     */
    default void loadSpeedDating(String callerId, RequestDataCallback<SpeedDating> callback) {
    };

    /**
     * 加载指定的速配信息
     *
     * @param callback 请求数据的回调函数
     */
    default void loadSpeedDatingFor(String callerId, String callee, RequestDataCallback<SpeedDating> callback) {
    };

    /**
     * 上报心跳
     *
     * @param callback 请求数据的回调函数
     */
    void reportHeart(String userId, RequestDataCallback<ReportHeart> callback);

    /**
     * 创建Agora Dialog
     *
     * @param callback 请求数据的回调函数，返回创建的 Agora Dialog 结果
     */
    void createAgoraDialog(AgoraDialog creatorId, RequestDataCallback<AgoraDialog> callback);

    /**
     * 加载Agora Dialog
     *
     * @param callback 请求数据的回调函数，返回 Agora Dialog 结果
     */
    void loadAgoraDialog(String sessionId, RequestDataCallback<AgoraDialog> callback);

    /**
     * 加载指定的Agora Dialog
     *
     * @param callback 请求数据的回调函数，返回 Agora Dialog 结果
     */
    void loadAgoraDialogFor(String refId, String userId, RequestDataCallback<AgoraDialog> callback);

}
