/*
 * Declares general server requests: app menus, client configuration, payments, banners, red
 * packets, love stories, television lists, invite sharing, agreements, purview guides and file
 * upload. Most of them report through a RequestDataCallback typed to the expected protocol. Three
 * methods have empty default bodies, so implementations may leave them out.
 */
package com.app.controller;

import com.app.listener.ResultListener;
import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;

/**
 * 网络请求
 */
public interface ServerApi {
    void fetchAppMenus(String name, RequestDataCallback<AppMenusP> callback);

    /**
     * refresh takes no arguments and no callback, so the caller has no hook to learn when it
     * completes.
     */
    void refresh();

    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);

    void fetchPayments(String name, RequestDataCallback<PaymentsP> callback);

    /**
     * This is the one method that takes a ResultListener and a CustomerProgress instead of a
     * RequestDataCallback.
     */
    void uploadProgress(String path, String type, ResultListener listener, CustomerProgress progress);

    void fetchBannerList(RequestDataCallback<BannerListP> callback);

    /**
     * resolveUrl returns its String directly rather than through a callback.
     */
    String resolveUrl(String url, String path);

    void fetchBannerListFor(String name, RequestDataCallback<BannerListP> callback);

    /**
     * Red packets can be fetched by code, by id, for a name and uid pair, by name alone or with
     * the full detailed argument list, and each of these returns a RedPacket.
     */
    void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback);

    void submitBase(String key, String uid, String type, RequestDataCallback<BaseProtocol> callback);

    void fetchBaseStatus(String uid, RequestDataCallback<BaseProtocol> callback);

    /**
     * The empty default body means that, unless an implementation overrides it, calling this does
     * nothing and the callback is never invoked; the same holds for loadPurviewNotify and
     * fetchUserAgreementAlt.
     */
    default void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {
    }

    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);

    void fetchBaseResult(String username, RequestDataCallback<BaseProtocol> callback);

    void sendBaseRequest(String uid, RequestDataCallback<BaseProtocol> callback);

    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    void fetchRedPacketById(String id, RequestDataCallback<RedPacket> callback);

    void fetchPaymentsByThree(String name, String uid, String type, RequestDataCallback<PaymentsP> callback);

    void fetchRedPacketForPair(String name, String uid, RequestDataCallback<RedPacket> callback);

    void fetchLoveStories(String name, RequestDataCallback<LoveStoryListP> callback);

    void fetchGeneralResult(String type, String keyword, RequestDataCallback<GeneralResultP> callback);

    void fetchRedPacket(String name, RequestDataCallback<RedPacket> callback);

    default void loadPurviewNotify(int type, int pageNum, RequestDataCallback<PurviewNotify> callback) {
    }

    void fetchInviteShare(String keyWord, String recommend, RequestDataCallback<InviteShareP> callback);

    default void fetchUserAgreementAlt(RequestDataCallback<UserAgreement> callback) {
    }

    void fetchTelevisions(String key, RequestDataCallback<TelevisionsListP> callback);

    /**
     * Six positional String arguments precede the int status, so their order must match this
     * declaration exactly.
     */
    void fetchRedPacketDetailed(String redPackId, String uid, String username, String amount, String paymentType, String createTime, int status, RequestDataCallback<RedPacket> callback);

    void submitGeneralResult(String stat, String userId, String id, String type, RequestDataCallback<GeneralResultP> callback);

}
