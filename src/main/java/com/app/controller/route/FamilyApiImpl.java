/*
 * Sends each FamilyApi call as one POST in the "families" group through the inherited post helper,
 * covering family lists and detail, members, invitations, rankings, settings and family chat.
 * Paged calls take the previous page wrapper (UserListP, FamilyListP, LoveListP) and derive the
 * next page number from it, mostly through the inherited page helper. The caller therefore keeps
 * the last reply and passes it back to move forward. Each reply is parsed into the class named in
 * the call and delivered only through the callback.
 */
package com.app.controller.route;

import com.app.controller.FamilyApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

/**
 * FamilyApi over HTTP: each method is one request to /api/families/<method in snake case> (families: lists, detail,
 * members, blacklist, settings, chat).
 */
public class FamilyApiImpl extends HttpService implements FamilyApi {
    public FamilyApiImpl() {
        super("families");
    }

    @Override
    public void fetchFamilyMembersPage(int page, int pageNum, RequestDataCallback<BaseProtocol> callback) {
        // Paging here is explicit: the caller supplies page and page_num as ints instead of a
        // previous wrapper.
        post("fetch_family_members_page", BaseProtocol.class, callback, "page", page, "page_num", pageNum);
    }

    @Override
    public void fetchUserListByFamily(int familyId, String key, UserListP userListP,
            RequestDataCallback<UserListP> callback) {
        // The page number comes from page(userListP), applied to the wrapper from the last call;
        // family_id and key travel alongside unchanged.
        post("fetch_user_list_by_family", UserListP.class, callback, "family_id", familyId, "key", key,
                "page", page(userListP));
    }

    @Override
    public void fetchFamilyRoomPage(String familyId, int page, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_room_page", BaseProtocol.class, callback, "family_id", familyId,
                "visitor_pattern_status", page);
    }

    @Override
    public void fetchFamilyListPage(FamilyListP familyListP, RequestDataCallback<FamilyListP> callback) {
        // Only the page field is sent, so which families come back depends solely on
        // page(familyListP).
        post("fetch_family_list_page", FamilyListP.class, callback, "page", page(familyListP));
    }

    @Override
    public void fetchFamilyMemberList(String familyId, int memberCount, RequestDataCallback<BaseProtocol> callback) {
        // memberCount is an int sent as given next to the String familyId.
        post("fetch_family_member_list", BaseProtocol.class, callback, "family_id", familyId,
                "member_count", memberCount);
    }

    @Override
    public void fetchLoveList(int pageNumber, LoveListP pageSize, RequestDataCallback<LoveListP> callback) {
        // Two paging values go out: pageNumber as given and "page" derived from the LoveListP
        // wrapper.
        post("fetch_love_list", LoveListP.class, callback, "page_number", pageNumber, "page", page(pageSize));
    }

    @Override
    public void updateFamily(int familyId, Family family, RequestDataCallback<Family> callback) {
        // The Family bean is passed whole as the value of "family"; createFamily sends the same
        // two fields to a different action.
        post("update_family", Family.class, callback, "family_id", familyId, "family", family);
    }

    @Override
    public void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post("dismiss_family", BaseProtocol.class, callback, "family_id", familyId);
    }

    @Override
    public void fetchFamilyStatus(String uid, RequestDataCallback<BaseProtocol> callback) {
        // A single uid field; the reply is only the base protocol.
        post("fetch_family_status", BaseProtocol.class, callback, "uid", uid);
    }

    @Override
    public void fetchFamilyByName(String name, RequestDataCallback<Family> callback) {
        post("fetch_family_by_name", Family.class, callback, "name", name);
    }

    @Override
    public void applyFamily(String familyId, int memberId, RequestDataCallback<BaseProtocol> callback) {
        // familyId is a String and memberId an int; both are values of their pairs.
        post("apply_family", BaseProtocol.class, callback, "family_id", familyId, "member_id", memberId);
    }

    @Override
    public void rankFamilyMembers(int rankId, int page, int pageSize, RequestDataCallback<BaseProtocol> callback) {
        post("rank_family_members", BaseProtocol.class, callback, "family_id", rankId, "user_id", page, "rank", pageSize);
    }

    @Override
    public void fetchFamilyInvites(String keyStr, String familySource, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_invites", BaseProtocol.class, callback, "family_id", keyStr, "reason", familySource);
    }

    @Override
    public void removeFamilyMember(int memberId, int pageNumber, RequestDataCallback<BaseProtocol> callback) {
        // Two int fields, the member and a page number, both passed through unchanged.
        post("remove_family_member", BaseProtocol.class, callback, "member_id", memberId, "page_number", pageNumber);
    }

    @Override
    public void fetchFamilyNotice(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_notice", BaseProtocol.class, callback, "family_id", familyId);
    }

    @Override
    public void joinFamilyPage(int page, int pageSize, RequestDataCallback<BaseProtocol> callback) {
        // Explicit page and page_size ints, the same shape as fetchFamilyGifts and
        // fetchFamilyRanking.
        post("join_family_page", BaseProtocol.class, callback, "page", page, "page_size", pageSize);
    }

    @Override
    public void fetchUserListByKey(String title, UserListP userListP, RequestDataCallback<UserListP> callback) {
        // The page is computed inline. A null wrapper, or one whose getMembers() is null, gives 1;
        // otherwise it is the current page plus one, so a wrapper with members on page 2 asks for
        // page 3. Unlike loadGiftUsers, only the members list is checked.
        post("fetch_user_list_by_key", UserListP.class, callback, "family_id", title,
                "page", userListP == null || userListP.getMembers() == null ? 1 : userListP.getCurrent_page() + 1);
    }

    @Override
    public void refreshFamilyList(FamilyListP familyListP, RequestDataCallback<FamilyListP> callback) {
        // Sends the same single field as fetchFamilyListPage and only the action name differs, so
        // both advance by the same page rule.
        post("refresh_family_list", FamilyListP.class, callback, "page", page(familyListP));
    }

    @Override
    public void fetchFamilyRelation(String key, String familySource, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_relation", BaseProtocol.class, callback, "family_id", key, "user_id", familySource);
    }

    @Override
    public void fetchFamilyListByKey(String key, FamilyListP familyListP, RequestDataCallback<FamilyListP> callback) {
        // key narrows the list while page(familyListP) advances it, letting the caller page
        // through results by feeding each reply back in.
        post("fetch_family_list_by_key", FamilyListP.class, callback, "key", key, "page", page(familyListP));
    }

    @Override
    public void fetchChatHistory(String queryParams, String queryString, RequestDataCallback<Chat> callback) {
        // Two free-form strings go out as given; the reply is a single Chat bean.
        post("fetch_chat_history", Chat.class, callback, "query_params", queryParams, "query_string", queryString);
    }

    @Override
    public void updateFamilyWithTags(String familyId, int memberId, String key, String memberCount,
            RequestDataCallback<Family> callback) {
        post("update_family_with_tags", Family.class, callback, "family_id", familyId, "limit_join", memberId,
                "fortune_level", key, "charm_level", memberCount);
    }

    @Override
    public void fetchFamilyGifts(int page, int pageSize, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_gifts", BaseProtocol.class, callback, "page", page, "page_size", pageSize);
    }

    @Override
    public void fetchFamilyById(String familyId, RequestDataCallback<Family> callback) {
        // A single id field; the reply is one Family bean.
        post("fetch_family_by_id", Family.class, callback, "family_id", familyId);
    }

    @Override
    public void fetchFamilyPair(String familyId, String key, RequestDataCallback<Family> callback) {
        // Same two fields as fetchFamilyByPair sends, except the second one goes under "key" here.
        post("fetch_family_pair", Family.class, callback, "family_id", familyId, "key", key);
    }

    @Override
    public void loadFamily(String familyId, String key, RequestDataCallback<Family> callback) {
        post("load_family", Family.class, callback, "family_id", familyId, "red_packet_id", key);
    }

    @Override
    public void fetchFamilyRanking(int page, int pageSize, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_family_ranking", BaseProtocol.class, callback, "page", page, "page_size", pageSize);
    }

    @Override
    public void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // A single field; the reply carries only the base protocol fields.
        post("leave_family", BaseProtocol.class, callback, "family_id", familyId);
    }

    @Override
    public void fetchFamilyByTriple(String count, String key, String familySource, RequestDataCallback<Family> callback) {
        // All three values are Strings, including count, and are sent without conversion.
        post("fetch_family_by_triple", Family.class, callback, "count", count, "key", key, "family_source", familySource);
    }

    @Override
    public void sendChatMessage(Chat chat, RequestDataCallback<Chat> callback) {
        // The whole Chat object is the value of "chat".
        post("send_chat_message", Chat.class, callback, "chat", chat);
    }

    @Override
    public void fetchCurrentFamily(RequestDataCallback<Family> callback) {
        // Sends no fields; only the action name selects the reply.
        post("fetch_current_family", Family.class, callback);
    }

    @Override
    public void createFamily(int familyId, Family family, RequestDataCallback<Family> callback) {
        // Same fields as updateFamily, so the action name alone separates creating from updating.
        post("create_family", Family.class, callback, "family_id", familyId, "family", family);
    }

    @Override
    public void fetchFamilyList(RequestDataCallback<FamilyListP> callback) {
        // Unpaged counterpart of fetchFamilyListPage: no page field is sent.
        post("fetch_family_list", FamilyListP.class, callback);
    }

    @Override
    public void fetchGroupChatMessages(String groupId, String familySource,
            RequestDataCallback<GroupChatMessageListP> callback) {
        // The reply is parsed into GroupChatMessageListP, the same type
        // GroupChatServiceImpl.loadGroupMessages returns.
        post("fetch_group_chat_messages", GroupChatMessageListP.class, callback, "group_id", groupId,
                "family_source", familySource);
    }

    @Override
    public void saveFamily(String key, String timestamp, Family family, RequestDataCallback<Family> callback) {
        // Three pairs; timestamp is a String passed through unparsed next to the whole Family
        // bean.
        post("save_family", Family.class, callback, "key", key, "timestamp", timestamp, "family", family);
    }

    @Override
    public void fetchFamilyByFive(String uid, String title, String groupId, String recently, String familySource,
            RequestDataCallback<Family> callback) {
        post("fetch_family_by_five", Family.class, callback, "family_id", uid, "avatar_url", title, "name", groupId,
                "descriptions", recently, "type", familySource);
    }

    @Override
    public void fetchFamilyByPair(String familyId, String keyStr, RequestDataCallback<Family> callback) {
        // keyStr goes under "key_str", while fetchFamilyPair sends its second value under "key".
        post("fetch_family_by_pair", Family.class, callback, "family_id", familyId, "key_str", keyStr);
    }

    @Override
    public void searchFamily(String key, String familySource, RequestDataCallback<Family> callback) {
        post("search_family", Family.class, callback, "family_id", key, "level_setting", familySource);
    }

    @Override
    public void fetchFamilyUser(String title, String familySource, RequestDataCallback<User> callback) {
        // The reply is a single User rather than a Family or a list.
        post("fetch_family_user", User.class, callback, "family_id", title, "user_id", familySource);
    }
}
