/*
 * Declares the family feature's server calls: listing, paging and ranking families and members,
 * and creating, updating, joining, leaving and dismissing a family. It also covers notices,
 * invites and family group chat. Every method returns void and hands its result to the
 * RequestDataCallback passed last, typed as a list protocol, a single bean or a bare BaseProtocol.
 */
package com.app.controller;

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
 * 家族
 */
public interface FamilyApi {
    void fetchFamilyMembersPage(int page, int pageNum, RequestDataCallback<BaseProtocol> callback);

    /**
     * List calls like this one take a UserListP, FamilyListP or LoveListP of the same type the
     * callback receives, alongside the query arguments.
     */
    void fetchUserListByFamily(int familyId, String key, UserListP userListP, RequestDataCallback<UserListP> callback);

    void fetchFamilyRoomPage(String familyId, int page, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyListPage(FamilyListP familyListP, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyMemberList(String familyId, int memberCount, RequestDataCallback<BaseProtocol> callback);

    /**
     * The second argument, though named pageSize, is a LoveListP object, not a number.
     */
    void fetchLoveList(int pageNumber, LoveListP pageSize, RequestDataCallback<LoveListP> callback);

    /**
     * Family ids are an int in some methods, such as this one and createFamily, and a String in
     * others, such as fetchFamilyById, so callers convert to whatever each signature asks for.
     */
    void updateFamily(int familyId, Family family, RequestDataCallback<Family> callback);

    void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyStatus(String uid, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyByName(String name, RequestDataCallback<Family> callback);

    void applyFamily(String familyId, int memberId, RequestDataCallback<BaseProtocol> callback);

    void rankFamilyMembers(int rankId, int page, int pageSize, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyInvites(String keyStr, String familySource, RequestDataCallback<BaseProtocol> callback);

    void removeFamilyMember(int memberId, int pageNumber, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyNotice(String familyId, RequestDataCallback<BaseProtocol> callback);

    void joinFamilyPage(int page, int pageSize, RequestDataCallback<BaseProtocol> callback);

    void fetchUserListByKey(String title, UserListP userListP, RequestDataCallback<UserListP> callback);

    /**
     * This has the same signature as fetchFamilyListPage, taking a FamilyListP and returning a
     * FamilyListP.
     */
    void refreshFamilyList(FamilyListP familyListP, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyRelation(String key, String familySource, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyListByKey(String key, FamilyListP familyListP, RequestDataCallback<FamilyListP> callback);

    /**
     * Chat history arrives as a single Chat, the same type sendChatMessage returns.
     */
    void fetchChatHistory(String queryParams, String queryString, RequestDataCallback<Chat> callback);

    void updateFamilyWithTags(String familyId, int memberId, String key, String memberCount, RequestDataCallback<Family> callback);

    void fetchFamilyGifts(int page, int pageSize, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyById(String familyId, RequestDataCallback<Family> callback);

    void fetchFamilyPair(String familyId, String key, RequestDataCallback<Family> callback);

    void loadFamily(String familyId, String key, RequestDataCallback<Family> callback);

    void fetchFamilyRanking(int page, int pageSize, RequestDataCallback<BaseProtocol> callback);

    void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyByTriple(String count, String key, String familySource, RequestDataCallback<Family> callback);

    void sendChatMessage(Chat chat, RequestDataCallback<Chat> callback);

    void fetchCurrentFamily(RequestDataCallback<Family> callback);

    /**
     * createFamily has the same parameter list as updateFamily: an int id and a Family.
     */
    void createFamily(int familyId, Family family, RequestDataCallback<Family> callback);

    void fetchFamilyList(RequestDataCallback<FamilyListP> callback);

    /**
     * Unlike fetchChatHistory, this call returns a GroupChatMessageListP for a group id.
     */
    void fetchGroupChatMessages(String groupId, String familySource, RequestDataCallback<GroupChatMessageListP> callback);

    void saveFamily(String key, String timestamp, Family family, RequestDataCallback<Family> callback);

    /**
     * Takes five String arguments ahead of the callback, all positional, so their order must match
     * the declaration.
     */
    void fetchFamilyByFive(String uid, String title, String groupId, String recently, String familySource, RequestDataCallback<Family> callback);

    void fetchFamilyByPair(String familyId, String keyStr, RequestDataCallback<Family> callback);

    void searchFamily(String key, String familySource, RequestDataCallback<Family> callback);

    void fetchFamilyUser(String title, String familySource, RequestDataCallback<User> callback);

}
