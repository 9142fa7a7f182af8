/*
 * Declares the client-side requests to the backend: profile and user-list loading, follow and
 * block actions, dynamic posts with comments and likes, gifts, medals, guards, rings, sign-in,
 * identity checks and SMS codes. Nearly every method is void and hands its outcome to a
 * RequestDataCallback typed with the protocol or bean class it expects, so results arrive
 * asynchronously. getAlbum and getCurrentUser are the two that return a value directly. Four
 * methods have empty default bodies, so an implementer that does not override them accepts the
 * call and never invokes the callback. BaseApplication.reportAppStatus reaches this interface
 * through AppServiceFacade.apiService() to send updateSetting.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiService 接口定义了与后端服务交互的各类请求。
 * 每个方法通过回调来处理异步请求，并返回处理结果。
 */
public interface ApiService {

    /**
     * 加载签到信息。
     */
    public void loadSignIn(RequestDataCallback<SignIn> callback);

    /**
     * 加载相册列表。
     */
    public void loadAlbums(String roomId, RequestDataCallback<AlbumListP> callback);

    /**
     * 按用户加载礼物列表。
     */
    public void loadGiftsByUser(String roomId, String productType, RequestDataCallback<GiftListP> callback);

    /**
     * 加载在线匹配信息。
     */
    public void loadOnlineMatching(RequestDataCallback<OnlineMatching> callback);

    /**
     * 调用接口。
     */
    public void callApi(String apiPath, RequestDataCallback<ApiResult> callback);

    /**
     * 加载空投数据。
     */
    public default void loadAirDrop(String userId, RequestDataCallback<AirDrop> callback) {
    };

    /**
     * 加载签到列表。
     */
    public void loadSignInList(RequestDataCallback<SignInListP> callback);

    /**
     * 取消关注。
     */
    public void cancelFollow(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载空投活动信息。
     */
    public default void loadAirDropActivities(String userId, String value, RequestDataCallback<AirDropActivities> callback) {
    };

    /**
     * 加载用户资料。
     */
    public void loadUserProfile(String userId, RequestDataCallback<User> callback);

    /**
     * 上传身份证。
     */
    public void uploadIdCard(RequestDataCallback<UploadIdCard> callback);

    /**
     * 删除数据项。
     */
    public void deleteItem(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载勋章信息。
     */
    public void loadMedals(String type, String dayType, RequestDataCallback<Medals> callback);

    /**
     * 加载空投列表。
     */
    public default void loadAirDropList(String id, String suffix, String subKey, RequestDataCallback<AirDropListP> callback) {
    };

    /**
     * 加载用户详情。
     */
    public void loadUserDetail(String userId, RequestDataCallback<User> callback);

    /**
     * 拉黑用户。
     */
    public void blockUser(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * 取消拉黑用户。
     */
    public void unblockUser(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * 更新状态。
     */
    public void updateStatus(int status, RequestDataCallback<GeneralResultP> callback);

    /**
     * 加载当前用户的信息。
     */
    public void loadCurrentUser(RequestDataCallback<User> callback);

    /**
     * 更新用户列表。
     */
    public void updateUserList(UserListP userName, RequestDataCallback<UserListP> callback);

    /**
     * 更新设置。
     */
    public void updateSetting(String suffix, RequestDataCallback<GeneralResultP> callback);

    /**
     * 加载动态。
     */
    public void loadDynamic(String userId, String cover, RequestDataCallback<Dynamic> callback);


    /**
     * Abstract, so every implementer must supply it. The three identifiers are all String and are
     * passed in the order postId, userId, commentId, so swapping two of them at a call site still
     * compiles and callers must keep that order. The result arrives as a User through the
     * callback, the same result type that loadUser, loadUserProfile, loadUserDetail and
     * loadCurrentUser use, so one User handler can serve all of them.
     */
    public void loadUserWithId(String postId, String userId, String commentId, RequestDataCallback<User> callback);

    /**
     * 加载动态评论。
     */
    public void loadDynamicComment(String postId, RequestDataCallback<DynamicComment> callback);

    /**
     * 加载动态详情。
     */
    public void loadDynamicDetail(String id, RequestDataCallback<Dynamic> callback);

    /**
     * 设置标志。
     */
    public void setFlag(int flag, RequestDataCallback<GeneralResultP> callback);

    /**
     * 加载用户信息。
     */
    public void loadUser(RequestDataCallback<User> callback);

    /**
     * 添加用户列表。
     */
    public void addUserList(UserListP addingRefId, RequestDataCallback<UserListP> callback);

    /**
     * 添加数据项。
     */
    public void addItem(String refId, RequestDataCallback<GeneralResultP> callback);

    /**
     * 点赞动态。
     */
    public void likeDynamic(String source, String messageCustomType, RequestDataCallback<Like> callback);

    /**
     * 添加评论。
     */
    public void addComment(String cheerString, String text, String voiceChat, RequestDataCallback<GeneralResultP> callback);

    /**
     * 上传身份证图片。
     */
    public void uploadIdCardWithImages(String frontImg, String backImg, String token, String extra, RequestDataCallback<UploadIdCard> callback);

    /**
     * 提交参数。
     */
    public void postParams(Map<String, String> params, RequestDataCallback<BaseProtocol> callback);

    /**
     * 按 id 删除数据项。
     */
    public void removeItemById(int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载能力数据。
     */
    public void loadAbilities(int indexId, String param, RequestDataCallback<AbilitiesP> callback);

    /**
     * 清空数据。
     */
    public void clearAll(RequestDataCallback<GeneralResultP> callback);

    /**
     * 删除动态。
     */
    public void removeDynamics(DynamicListP selfId, String customerId, RequestDataCallback<DynamicListP> callback);

    /**
     * 删除用户。
     */
    public void removeUsers(UserListP userId, RequestDataCallback<UserListP> callback);

    /**
     * 删除数据项。
     */
    public void removeItem(String refId, RequestDataCallback<GeneralResultP> callback);

    /**
     * 取消点赞动态。
     */
    public void unlikeDynamic(String sourceId, String playerId, RequestDataCallback<Like> callback);

    /**
     * The public modifier is omitted here, but interface members are implicitly public, so this is
     * called the same way as its neighbours. Its body is empty, so an implementer that does not
     * override it drops the request and the callback receives neither a success nor a failure. A
     * caller waiting on it for a User, for example to hide a loading indicator, is never called
     * back. Implementers that support this removal must override it.
     */
    default void removeUser(String userId, String playerId, String liverUserType, RequestDataCallback<User> callback) {
    };

    /**
     * 实人身份认证。
     */
    public void verifyRealPerson(String sessionId, String userType, String filePath, String secretKey, RequestDataCallback<RealPersonAuth> callback);

    /**
     * 按参数删除用户。
     */
    public void removeUserWithParams(Map<String, String> params, RequestDataCallback<User> callback);

    /**
     * 标记为已读。
     */
    public void markRead(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 设置数据项状态。
     */
    public void setItemState(int id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载动态配置。
     */
    public void loadDynamicConfig(RequestDataCallback<DynamicConfiguration> callback);

    /**
     * 更新用户列表。
     */
    public void updateUsers(UserListP usersId1, RequestDataCallback<UserListP> callback);

    /**
     * 加载用户选项。
     */
    public void loadUserOptions(String userOptionId1, RequestDataCallback<UserOptionP> callback);

    /**
     * 更新用户关系。
     */
    public void updateRelation(String postMoment, String source, RequestDataCallback<BaseProtocol> callback);

    /**
     * 更新用户信息。
     */
    public void updateUserInfo(String userId1, String userId2, String P, RequestDataCallback<User> callback);

    /**
     * 获取相册信息。
     */
    public AlbumListP getAlbum(String id);

    /**
     * 获取当前用户信息。
     */
    public User getCurrentUser();

    /**
     * 分页加载数据。
     */
    public void fetchPage(int offset, int pageIndex, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载数据项。
     */
    public void fetchItem(int id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载守护列表。
     */
    public void loadGuards(int pageIndex, GuardListP guard, RequestDataCallback<GuardListP> callback);

    /**
     * 分页加载用户。
     */
    public void loadUsersPage(int pageIndex, UserListP param, RequestDataCallback<UserListP> callback);

    /**
     * 移除守护。
     */
    public void removeGuard(int sourceId, String src, int month, RequestDataCallback<GuardRemove> callback);

    /**
     * 加载鱼列表。
     */
    public void loadFishes(int packageId, String currentPlayerId, RequestDataCallback<FishesP> callback);


    /**
     * 加载通用结果。
     */
    public void loadGeneralResult(RequestDataCallback<GeneralResultP> callback);

    /**
     * 按类型加载 Comet 地址。
     */
    public void loadCometUrl(RequestDataCallback<CometUrl> callback, int dptype);

    /**
     * 加载动态列表。
     */
    public void loadDynamicList(DynamicListP param, RequestDataCallback<DynamicListP> callback);

    /**
     * 按条件加载动态列表。
     */
    public void loadDynamicListFor(DynamicListP index, String custom, RequestDataCallback<DynamicListP> callback);

    /**
     * 加载快捷语列表。
     */
    public void loadFastWords(FastWordListP index, RequestDataCallback<FastWordListP> callback);

    /**
     * 加载用户列表。
     */
    public void loadUserList(UserListP index, RequestDataCallback<UserListP> callback);

    /**
     * 绑定第三方账户。
     */
    public void bindThirdParty(ThirdLogin user, RequestDataCallback<User> callback);

    /**
     * 更新用户。
     */
    public void updateUser(User creditAmount, String confirmCode, RequestDataCallback<User> callback);

    /**
     * 加载戒指数据。
     */
    public void loadRing(String ringId, int param, RequestDataCallback<Ring> callback);

    /**
     * 加载指定戒指数据。
     */
    public void loadRingWith(String sz_shop_id, int customerId, String url, RequestDataCallback<Ring> callback);

    /**
     * 检查文本内容。
     */
    public void checkText(String checkText, RequestDataCallback<GeneralResultP> callback);

    /**
     * 按用户加载动态。
     */
    public void loadDynamicsBy(String customerId, DynamicListP postId, RequestDataCallback<DynamicListP> callback);

    /**
     * 按用户加载守护。
     */
    public void loadGuardsBy(String userId, GuardListP videoId, RequestDataCallback<GuardListP> callback);

    /**
     * 按用户加载勋章。
     */
    public void loadMedalsBy(String userId, MedalsListP userId2, RequestDataCallback<MedalsListP> callback);

    /**
     * 执行操作。
     */
    public void postAction(String userId, String userId2, int voiceChatRoomId, RequestDataCallback<BaseProtocol> callback);

    /**
     * 加载用户信息。
     */
    public void loadUserBy(String customerId, String orderType, RequestDataCallback<User> callback);

    /**
     * 请求短信验证码。
     */
    public void requestSmsCode(String phoneNum, String user_token, String userId, RequestDataCallback<SmsToken> callback);

    /**
     * 提交表单。
     */
    public void submitForm(String guardType, String userType, String userAddress, String contractPhone, int userName, String userInfo, String liverUserId, RequestDataCallback<GeneralResultP> callback);

    /**
     * 按手机号加载用户。
     */
    public void loadUserByPhone(String userSex, String email, String gender, String sceneImg, RequestDataCallback<User> callback);

    /**
     * 发布动态。
     */
    public void postDynamic(String refId, String customerId, String targetId, String grpSessionId, String userId, int p_ProductId, RequestDataCallback<Dynamic> callback);

    /**
     * 发布动态评论。
     */
    public void postDynamicComment(String postMoment, String comId, String source, String textContent, String userId, RequestDataCallback<DynamicComment> callback);

    /**
     * 按参数加载戒指数据。
     */
    public void loadRingByMap(HashMap<String, String> creditsMap1, RequestDataCallback<Ring> callback);

    /**
     * 提交参数。
     */
    public void submitMap(Map<String, String> video1, RequestDataCallback<GeneralResultP> callback);

    /**
     * This is the only method in the interface with a boolean parameter. Both values of isStart
     * deliver the same User callback type, so a caller can share one handler for both.
     */
    public void loadUserFlag(boolean isStart, RequestDataCallback<User> callback);

    /**
     * 检查打招呼。
     */
    public void checkGreet(String messageType, RequestDataCallback<GreetCheck> callback);

    /**
     * 加载基础数据。
     */
    public void loadBase(RequestDataCallback<BaseProtocol> callback);

    /**
     * 提交数据。
     */
    public void submitSimple(String creditsMap, RequestDataCallback<GeneralResultP> callback);

    /**
     * 验证。
     */
    public void verifyCode(String srcUrl, RequestDataCallback<BaseProtocol> callback) ;

    /**
     * 检查插件更新。
     */
    public void checkPluginUpdate(String MSG_LOAD_FRIEND, RequestDataCallback<PluginUpdateP> callback) ;


}
