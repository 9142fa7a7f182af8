/*
 * Maps each ApiService call onto one request through the inherited post. Each request is named by
 * a snake-case method string, typed by the result class the callback receives, and followed by
 * name/value pairs. Callers supply the callback and get the parsed answer there; no method keeps
 * state of its own. List-type arguments pass through page() and are sent under the page key, and
 * whole maps are handed over as a single argument. getAlbum is the one call that returns its
 * result directly, and getCurrentUser is the one that sends nothing.
 */
package com.app.controller.route;

import com.app.controller.ApiService;
import com.app.model.BaseRuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ApiService over HTTP: each method is one request to /api/users/<method in snake case> (users, SMS codes, login,
 * profiles, certification, reports and the rest of ApiService).
 */
public class ApiServiceImpl extends HttpService implements ApiService {
    public ApiServiceImpl() {
        // The users segment given to the parent shapes the request path of every method in this
        // class.
        super("users");
    }

    @Override
    public void loadSignIn(RequestDataCallback<SignIn> callback) {
        // Sends no fields of its own; only the method name tells the request apart.
        post("load_sign_in", SignIn.class, callback);
    }

    @Override
    public void loadAlbums(String roomId, RequestDataCallback<AlbumListP> callback) {
        // Sends the room id under room_id and nothing else.
        post("load_albums", AlbumListP.class, callback, "room_id", roomId);
    }

    @Override
    public void loadGiftsByUser(String roomId, String productType, RequestDataCallback<GiftListP> callback) {
        // Both strings are sent as given, under room_id and product_type.
        post("load_gifts_by_user", GiftListP.class, callback, "room_id", roomId, "product_type", productType);
    }

    @Override
    public void loadOnlineMatching(RequestDataCallback<OnlineMatching> callback) {
        post("load_online_matching", OnlineMatching.class, callback);
    }

    @Override
    public void callApi(String apiPath, RequestDataCallback<ApiResult> callback) {
        // The path is sent as a field value under api_path rather than used as the request path,
        // and the answer is parsed as ApiResult.
        post("call_api", ApiResult.class, callback, "api_path", apiPath);
    }

    @Override
    public void loadAirDrop(String userId, RequestDataCallback<AirDrop> callback) {
        // The userId argument is sent under id, not user_id.
        post("load_air_drop", AirDrop.class, callback, "id", userId);
    }

    @Override
    public void loadSignInList(RequestDataCallback<SignInListP> callback) {
        post("load_sign_in_list", SignInListP.class, callback);
    }

    @Override
    public void cancelFollow(String id, RequestDataCallback<BaseProtocol> callback) {
        post("cancel_follow", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void loadAirDropActivities(String userId, String value, RequestDataCallback<AirDropActivities> callback) {
        // The argument named userId is sent under type, and value is sent under id.
        post("load_air_drop_activities", AirDropActivities.class, callback, "type", userId, "id", value);
    }

    @Override
    public void loadUserProfile(String userId, RequestDataCallback<User> callback) {
        // Sends the same user_id field as loadUserDetail; only the method name differs.
        post("load_user_profile", User.class, callback, "user_id", userId);
    }

    @Override
    public void uploadIdCard(RequestDataCallback<UploadIdCard> callback) {
        post("upload_id_card", UploadIdCard.class, callback);
    }

    @Override
    public void deleteItem(String id, RequestDataCallback<BaseProtocol> callback) {
        // Sends only id, and the answer is read as a plain BaseProtocol.
        post("delete_item", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void loadMedals(String type, String dayType, RequestDataCallback<Medals> callback) {
        // type and dayType are sent as given, under type and day_type.
        post("load_medals", Medals.class, callback, "type", type, "day_type", dayType);
    }

    @Override
    public void loadAirDropList(String id, String suffix, String subKey, RequestDataCallback<AirDropListP> callback) {
        // All three strings are sent unchanged under id, suffix and sub_key.
        post("load_air_drop_list", AirDropListP.class, callback, "id", id, "suffix", suffix, "sub_key", subKey);
    }

    @Override
    public void loadUserDetail(String userId, RequestDataCallback<User> callback) {
        post("load_user_detail", User.class, callback, "user_id", userId);
    }

    @Override
    public void blockUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        // blockUser and unblockUser send the same field and differ only in method name.
        post("block_user", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void unblockUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("unblock_user", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void updateStatus(int status, RequestDataCallback<GeneralResultP> callback) {
        // The int status is sent as a number, not as text.
        post("update_status", GeneralResultP.class, callback, "status", status);
    }

    @Override
    public void loadCurrentUser(RequestDataCallback<User> callback) {
        // Asks the server for the current user, unlike getCurrentUser, which only reads local
        // data.
        post("load_current_user", User.class, callback);
    }

    @Override
    public void updateUserList(UserListP userName, RequestDataCallback<UserListP> callback) {
        // The list object itself is not sent; page(userName) supplies the value under page.
        post("update_user_list", UserListP.class, callback, "page", page(userName));
    }

    @Override
    public void updateSetting(String suffix, RequestDataCallback<GeneralResultP> callback) {
        // The suffix argument is sent under status.
        post("update_setting", GeneralResultP.class, callback, "status", suffix);
    }

    @Override
    public void loadDynamic(String userId, String cover, RequestDataCallback<Dynamic> callback) {
        // userId and cover are sent under user_id and cover.
        post("load_dynamic", Dynamic.class, callback, "user_id", userId, "cover", cover);
    }

    @Override
    public void loadUserWithId(String postId, String userId, String commentId, RequestDataCallback<User> callback) {
        // The three ids go under post_id, user_id and comment_id in argument order.
        post("load_user_with_id", User.class, callback, "post_id", postId, "user_id", userId, "comment_id", commentId);
    }

    @Override
    public void loadDynamicComment(String postId, RequestDataCallback<DynamicComment> callback) {
        post("load_dynamic_comment", DynamicComment.class, callback, "post_id", postId);
    }

    @Override
    public void loadDynamicDetail(String id, RequestDataCallback<Dynamic> callback) {
        post("load_dynamic_detail", Dynamic.class, callback, "id", id);
    }

    @Override
    public void setFlag(int flag, RequestDataCallback<GeneralResultP> callback) {
        // The int flag is sent as a number under flag.
        post("set_flag", GeneralResultP.class, callback, "flag", flag);
    }

    @Override
    public void loadUser(RequestDataCallback<User> callback) {
        post("load_user", User.class, callback);
    }

    @Override
    public void addUserList(UserListP addingRefId, RequestDataCallback<UserListP> callback) {
        // As with updateUserList, only the value page() derives from addingRefId is sent.
        post("add_user_list", UserListP.class, callback, "page", page(addingRefId));
    }

    @Override
    public void addItem(String refId, RequestDataCallback<GeneralResultP> callback) {
        // addItem and removeItem both send one ref_id field and differ only in method name.
        post("add_item", GeneralResultP.class, callback, "ref_id", refId);
    }

    @Override
    public void likeDynamic(String source, String messageCustomType, RequestDataCallback<Like> callback) {
        // source and messageCustomType are sent under source and message_custom_type.
        post("like_dynamic", Like.class, callback, "source", source, "message_custom_type", messageCustomType);
    }

    @Override
    public void addComment(String cheerString, String text, String voiceChat,
            RequestDataCallback<GeneralResultP> callback) {
        // cheerString goes under fish_id, text under click_from and voiceChat under type.
        post("add_comment", GeneralResultP.class, callback, "fish_id", cheerString, "click_from", text,
                "type", voiceChat);
    }

    @Override
    public void uploadIdCardWithImages(String frontImg, String backImg, String token, String extra,
            RequestDataCallback<UploadIdCard> callback) {
        // The two image values, the token and extra are sent in argument order under their
        // snake-case names.
        post("upload_id_card_with_images", UploadIdCard.class, callback, "front_img", frontImg, "back_img", backImg,
                "token", token, "extra", extra);
    }

    @Override
    public void postParams(Map<String, String> params, RequestDataCallback<BaseProtocol> callback) {
        // The whole params map is passed as one value behind an empty name, unlike the named pairs
        // elsewhere.
        post("post_params", BaseProtocol.class, callback, "", params);
    }

    @Override
    public void removeItemById(int userId, RequestDataCallback<BaseProtocol> callback) {
        // The int userId is sent as a number under user_id.
        post("remove_item_by_id", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void loadAbilities(int indexId, String param, RequestDataCallback<AbilitiesP> callback) {
        // indexId is sent under user_id and param under type.
        post("load_abilities", AbilitiesP.class, callback, "user_id", indexId, "type", param);
    }

    @Override
    public void clearAll(RequestDataCallback<GeneralResultP> callback) {
        post("clear_all", GeneralResultP.class, callback);
    }

    @Override
    public void removeDynamics(DynamicListP selfId, String customerId, RequestDataCallback<DynamicListP> callback) {
        // The page value comes from selfId, and customerId travels under customer_id.
        post("remove_dynamics", DynamicListP.class, callback, "page", page(selfId), "customer_id", customerId);
    }

    @Override
    public void removeUsers(UserListP userId, RequestDataCallback<UserListP> callback) {
        // Only the page value derived from userId is sent.
        post("remove_users", UserListP.class, callback, "page", page(userId));
    }

    @Override
    public void removeItem(String refId, RequestDataCallback<GeneralResultP> callback) {
        post("remove_item", GeneralResultP.class, callback, "ref_id", refId);
    }

    @Override
    public void unlikeDynamic(String sourceId, String playerId, RequestDataCallback<Like> callback) {
        // sourceId and playerId are sent under source_id and player_id.
        post("unlike_dynamic", Like.class, callback, "source_id", sourceId, "player_id", playerId);
    }

    @Override
    public void removeUser(String userId, String playerId, String liverUserType, RequestDataCallback<User> callback) {
        // userId goes under token, playerId under sms_code and liverUserType under third_token.
        post("remove_user", User.class, callback, "token", userId, "sms_code", playerId, "third_token", liverUserType);
    }

    @Override
    public void verifyRealPerson(String sessionId, String userType, String filePath, String secretKey,
            RequestDataCallback<RealPersonAuth> callback) {
        // sessionId goes under new_avatar_oss_url, userType under real_person_oss_url, filePath
        // under auth_images and secretKey under auth_image_keys.
        post("verify_real_person", RealPersonAuth.class, callback, "new_avatar_oss_url", sessionId,
                "real_person_oss_url", userType, "auth_images", filePath, "auth_image_keys", secretKey);
    }

    @Override
    public void removeUserWithParams(Map<String, String> params, RequestDataCallback<User> callback) {
        // Like postParams, the map is handed over whole behind an empty name, but the answer is
        // parsed as User.
        post("remove_user_with_params", User.class, callback, "", params);
    }

    @Override
    public void markRead(String id, RequestDataCallback<BaseProtocol> callback) {
        // Sends only the id and reads back a plain BaseProtocol.
        post("mark_read", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void setItemState(int id, RequestDataCallback<BaseProtocol> callback) {
        // The int id is sent as a number under id.
        post("set_item_state", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void loadDynamicConfig(RequestDataCallback<DynamicConfiguration> callback) {
        // Sends no fields; the answer is parsed as DynamicConfiguration.
        post("load_dynamic_config", DynamicConfiguration.class, callback);
    }

    @Override
    public void updateUsers(UserListP usersId1, RequestDataCallback<UserListP> callback) {
        // Only the page value derived from usersId1 is sent.
        post("update_users", UserListP.class, callback, "page", page(usersId1));
    }

    @Override
    public void loadUserOptions(String userOptionId1, RequestDataCallback<UserOptionP> callback) {
        // The argument is sent under user_option_id1, keeping the trailing digit.
        post("load_user_options", UserOptionP.class, callback, "user_option_id1", userOptionId1);
    }

    @Override
    public void updateRelation(String postMoment, String source, RequestDataCallback<BaseProtocol> callback) {
        // postMoment and source are sent under post_moment and source.
        post("update_relation", BaseProtocol.class, callback, "post_moment", postMoment, "source", source);
    }

    @Override
    public void updateUserInfo(String userId1, String userId2, String P, RequestDataCallback<User> callback) {
        // The argument P is sent under lowercase p, and the two ids under user_id1 and user_id2.
        post("update_user_info", User.class, callback, "user_id1", userId1, "user_id2", userId2, "p", P);
    }

    @Override
    public void fetchPage(int offset, int pageIndex, RequestDataCallback<BaseProtocol> callback) {
        // Both ints are sent as numbers, under offset and page_index.
        post("fetch_page", BaseProtocol.class, callback, "offset", offset, "page_index", pageIndex);
    }

    @Override
    public void fetchItem(int id, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_item", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void loadGuards(int pageIndex, GuardListP guard, RequestDataCallback<GuardListP> callback) {
        // pageIndex is sent next to the page value derived from guard.
        post("load_guards", GuardListP.class, callback, "page_index", pageIndex, "page", page(guard));
    }

    @Override
    public void loadUsersPage(int pageIndex, UserListP param, RequestDataCallback<UserListP> callback) {
        // pageIndex is sent next to the page value derived from param.
        post("load_users_page", UserListP.class, callback, "page_index", pageIndex, "page", page(param));
    }

    @Override
    public void removeGuard(int sourceId, String src, int month, RequestDataCallback<GuardRemove> callback) {
        // sourceId and month are sent as numbers, and src as given.
        post("remove_guard", GuardRemove.class, callback, "source_id", sourceId, "src", src, "month", month);
    }

    @Override
    public void loadFishes(int packageId, String currentPlayerId, RequestDataCallback<FishesP> callback) {
        // packageId is sent under position and currentPlayerId under tab.
        post("load_fishes", FishesP.class, callback, "position", packageId, "tab", currentPlayerId);
    }

    @Override
    public void loadGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        post("load_general_result", GeneralResultP.class, callback);
    }

    @Override
    public void loadCometUrl(RequestDataCallback<CometUrl> callback, int dptype) {
        // The callback comes first here, unlike the other methods; dptype is sent as a number.
        post("load_comet_url", CometUrl.class, callback, "dptype", dptype);
    }

    @Override
    public void loadDynamicList(DynamicListP param, RequestDataCallback<DynamicListP> callback) {
        // Only the page value derived from param is sent.
        post("load_dynamic_list", DynamicListP.class, callback, "page", page(param));
    }

    @Override
    public void loadDynamicListFor(DynamicListP index, String custom, RequestDataCallback<DynamicListP> callback) {
        // Adds custom to the page value derived from index.
        post("load_dynamic_list_for", DynamicListP.class, callback, "page", page(index), "custom", custom);
    }

    @Override
    public void loadFastWords(FastWordListP index, RequestDataCallback<FastWordListP> callback) {
        // Only the page value derived from index is sent, and the answer is parsed as
        // FastWordListP.
        post("load_fast_words", FastWordListP.class, callback, "page", page(index));
    }

    @Override
    public void loadUserList(UserListP index, RequestDataCallback<UserListP> callback) {
        // Only the page value derived from index is sent.
        post("load_user_list", UserListP.class, callback, "page", page(index));
    }

    @Override
    public void bindThirdParty(ThirdLogin user, RequestDataCallback<User> callback) {
        // The whole ThirdLogin object is sent under user.
        post("bind_third_party", User.class, callback, "user", user);
    }

    @Override
    public void updateUser(User creditAmount, String confirmCode, RequestDataCallback<User> callback) {
        // A User object is sent under credit_amount, and confirmCode under confirm_code.
        post("update_user", User.class, callback, "credit_amount", creditAmount, "confirm_code", confirmCode);
    }

    @Override
    public void loadRing(String ringId, int param, RequestDataCallback<Ring> callback) {
        // The int param is sent as a number alongside ring_id.
        post("load_ring", Ring.class, callback, "ring_id", ringId, "param", param);
    }

    @Override
    public void loadRingWith(String sz_shop_id, int customerId, String url, RequestDataCallback<Ring> callback) {
        // customerId is sent as a number, and the two strings under sz_shop_id and url.
        post("load_ring_with", Ring.class, callback, "sz_shop_id", sz_shop_id, "customer_id", customerId, "url", url);
    }

    @Override
    public void checkText(String checkText, RequestDataCallback<GeneralResultP> callback) {
        // The text to check is sent under check_text, and the result comes back as GeneralResultP.
        post("check_text", GeneralResultP.class, callback, "check_text", checkText);
    }

    @Override
    public void loadDynamicsBy(String customerId, DynamicListP postId, RequestDataCallback<DynamicListP> callback) {
        // customerId goes first, then the page value derived from postId.
        post("load_dynamics_by", DynamicListP.class, callback, "customer_id", customerId, "page", page(postId));
    }

    @Override
    public void loadGuardsBy(String userId, GuardListP videoId, RequestDataCallback<GuardListP> callback) {
        // userId goes first, then the page value derived from videoId.
        post("load_guards_by", GuardListP.class, callback, "user_id", userId, "page", page(videoId));
    }

    @Override
    public void loadMedalsBy(String userId, MedalsListP userId2, RequestDataCallback<MedalsListP> callback) {
        // userId goes first, then the page value derived from userId2.
        post("load_medals_by", MedalsListP.class, callback, "user_id", userId, "page", page(userId2));
    }

    @Override
    public void postAction(String userId, String userId2, int voiceChatRoomId,
            RequestDataCallback<BaseProtocol> callback) {
        // voiceChatRoomId is sent as a number, and the two ids as given.
        post("post_action", BaseProtocol.class, callback, "user_id", userId, "user_id2", userId2,
                "voice_chat_room_id", voiceChatRoomId);
    }

    @Override
    public void loadUserBy(String customerId, String orderType, RequestDataCallback<User> callback) {
        // customerId and orderType are sent under customer_id and order_type.
        post("load_user_by", User.class, callback, "customer_id", customerId, "order_type", orderType);
    }

    @Override
    public void requestSmsCode(String phoneNum, String user_token, String userId, RequestDataCallback<SmsToken> callback) {
        // The arguments fill type, mobile and country_code in that order, whatever their names:
        // phoneNum goes under type, user_token under mobile and userId under country_code.
        post("request_sms_code", SmsToken.class, callback, "type", phoneNum, "mobile", user_token,
                "country_code", userId);
    }

    @Override
    public void submitForm(String guardType, String userType, String userAddress, String contractPhone, int userName,
            String userInfo, String liverUserId, RequestDataCallback<GeneralResultP> callback) {
        // guardType goes under user_id, userType under family_id, userAddress under tag,
        // contractPhone under explain, userName as a number under pull_black, userInfo under
        // images and liverUserId under content.
        post("submit_form", GeneralResultP.class, callback, "user_id", guardType, "family_id", userType,
                "tag", userAddress, "explain", contractPhone, "pull_black", userName, "images", userInfo,
                "content", liverUserId);
    }

    @Override
    public void loadUserByPhone(String userSex, String email, String gender, String sceneImg,
            RequestDataCallback<User> callback) {
        // userSex goes under mobile, email under code, gender under sms_token and sceneImg under
        // country_code.
        post("load_user_by_phone", User.class, callback, "mobile", userSex, "code", email, "sms_token", gender,
                "country_code", sceneImg);
    }

    @Override
    public void postDynamic(String refId, String customerId, String targetId, String grpSessionId, String userId,
            int p_ProductId, RequestDataCallback<Dynamic> callback) {
        // The five strings are sent in argument order, and p_ProductId as a number under
        // p_product_id.
        post("post_dynamic", Dynamic.class, callback, "ref_id", refId, "customer_id", customerId, "target_id", targetId,
                "grp_session_id", grpSessionId, "user_id", userId, "p_product_id", p_ProductId);
    }

    @Override
    public void postDynamicComment(String postMoment, String comId, String source, String textContent, String userId,
            RequestDataCallback<DynamicComment> callback) {
        // The five strings go in argument order under post_moment, com_id, source, text_content
        // and user_id.
        post("post_dynamic_comment", DynamicComment.class, callback, "post_moment", postMoment, "com_id", comId,
                "source", source, "text_content", textContent, "user_id", userId);
    }

    @Override
    public void loadRingByMap(HashMap<String, String> creditsMap1, RequestDataCallback<Ring> callback) {
        // The map is passed whole behind an empty name, and the answer is parsed as Ring.
        post("load_ring_by_map", Ring.class, callback, "", creditsMap1);
    }

    @Override
    public void submitMap(Map<String, String> video1, RequestDataCallback<GeneralResultP> callback) {
        // The map is passed whole behind an empty name, and the answer is parsed as
        // GeneralResultP.
        post("submit_map", GeneralResultP.class, callback, "", video1);
    }

    @Override
    public void loadUserFlag(boolean isStart, RequestDataCallback<User> callback) {
        // The boolean isStart is sent under disturb.
        post("load_user_flag", User.class, callback, "disturb", isStart);
    }

    @Override
    public void checkGreet(String messageType, RequestDataCallback<GreetCheck> callback) {
        // messageType is sent under message_type, and the answer is read as GreetCheck.
        post("check_greet", GreetCheck.class, callback, "message_type", messageType);
    }

    @Override
    public void loadBase(RequestDataCallback<BaseProtocol> callback) {
        post("load_base", BaseProtocol.class, callback);
    }

    @Override
    public void submitSimple(String creditsMap, RequestDataCallback<GeneralResultP> callback) {
        // creditsMap is a single string here, sent under credits_map.
        post("submit_simple", GeneralResultP.class, callback, "credits_map", creditsMap);
    }

    @Override
    public void verifyCode(String srcUrl, RequestDataCallback<BaseProtocol> callback) {
        // srcUrl is sent under src_url.
        post("verify_code", BaseProtocol.class, callback, "src_url", srcUrl);
    }

    @Override
    public void checkPluginUpdate(String MSG_LOAD_FRIEND, RequestDataCallback<PluginUpdateP> callback) {
        // The argument named MSG_LOAD_FRIEND is sent under type.
        post("check_plugin_update", PluginUpdateP.class, callback, "type", MSG_LOAD_FRIEND);
    }

    @Override
    public AlbumListP getAlbum(String id) {
        // Unlike every other method, returns the parsed AlbumListP straight from postSync instead
        // of through a callback, so the caller waits for the request. The id travels as a
        // one-element list, and the last argument is null.
        return HTTPCaller.Instance().postSync(AlbumListP.class, url("get_album"),
                Collections.singletonList(new NameValuePair("id", id)), null);
    }

    @Override
    public User getCurrentUser() {
        // Reads the user held by BaseRuntimeData; no request is made.
        return BaseRuntimeData.getInstance().getUser();
    }
}
