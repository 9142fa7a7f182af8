/*
 * Maps each ServerApi call onto one post, with the response class the answer is parsed into.
 * Arguments go out in the order written, ints as decimal text and nulls as empty values. Beyond
 * plain requests, refresh stores a new client config in DataCache. Uploads run resolveUrl, which
 * blocks on HTTPCaller.postSync, either on the caller's thread or on a new one in uploadProgress.
 */
package com.app.controller.route;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServerApi;
import com.app.listener.ResultListener;
import com.app.model.CustomerProgress;
import com.app.model.DataCache;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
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
import java.util.Collections;

/**
 * ServerApi over HTTP: each method is one request to /api/app/<method in snake case> (client config, banners, menus,
 * payments and file uploads).
 */
public class ServerApiImpl extends HttpService implements ServerApi {
    public ServerApiImpl() {
        super("app");
    }

    @Override
    public void fetchAppMenus(String name, RequestDataCallback<AppMenusP> callback) {
        // One parameter; a null name is still sent, as an empty value.
        post("fetch_app_menus", AppMenusP.class, callback, "name", name);
    }

    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // No names or values, so the request carries no parameters.
        post("fetch_client_config", ClientConfigP.class, callback);
    }

    @Override
    public void fetchPayments(String name, RequestDataCallback<PaymentsP> callback) {
        post("fetch_payments", PaymentsP.class, callback, "name", name);
    }

    @Override
    public void fetchBannerList(RequestDataCallback<BannerListP> callback) {
        post("fetch_banner_list", BannerListP.class, callback);
    }

    @Override
    public void fetchBannerListFor(String name, RequestDataCallback<BannerListP> callback) {
        post("fetch_banner_list_for", BannerListP.class, callback, "type", name);
    }

    @Override
    public void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback) {
        post("fetch_red_packet_by_code", RedPacket.class, callback, "code", code);
    }

    @Override
    public void submitBase(String key, String uid, String type, RequestDataCallback<BaseProtocol> callback) {
        // Three pairs in this order; e.g. ("k", null, "1") sends key=k, uid= and type=1.
        post("submit_base", BaseProtocol.class, callback, "key", key, "uid", uid, "type", type);
    }

    @Override
    public void fetchBaseStatus(String uid, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_base_status", BaseProtocol.class, callback, "uid", uid);
    }

    @Override
    public void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {
        post("fetch_user_agreement", UserAgreement.class, callback);
    }

    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback) {
        post("fetch_product_channels", ProductChannels.class, callback);
    }

    @Override
    public void fetchBaseResult(String username, RequestDataCallback<BaseProtocol> callback) {
        post("fetch_base_result", BaseProtocol.class, callback, "username", username);
    }

    @Override
    public void sendBaseRequest(String uid, RequestDataCallback<BaseProtocol> callback) {
        post("send_base_request", BaseProtocol.class, callback, "uid", uid);
    }

    @Override
    public void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        post("fetch_purview_guide", PurviewGuide.class, callback);
    }

    @Override
    public void fetchRedPacketById(String id, RequestDataCallback<RedPacket> callback) {
        post("fetch_red_packet_by_id", RedPacket.class, callback, "id", id);
    }

    @Override
    public void fetchPaymentsByThree(String name, String uid, String type, RequestDataCallback<PaymentsP> callback) {
        post("fetch_payments_by_three", PaymentsP.class, callback, "name", name, "uid", uid, "type", type);
    }

    @Override
    public void fetchRedPacketForPair(String name, String uid, RequestDataCallback<RedPacket> callback) {
        post("fetch_red_packet_for_pair", RedPacket.class, callback, "name", name, "uid", uid);
    }

    @Override
    public void fetchLoveStories(String name, RequestDataCallback<LoveStoryListP> callback) {
        post("fetch_love_stories", LoveStoryListP.class, callback, "name", name);
    }

    @Override
    public void fetchGeneralResult(String type, String keyword, RequestDataCallback<GeneralResultP> callback) {
        // Two pairs; both null sends type= and keyword= with empty values.
        post("fetch_general_result", GeneralResultP.class, callback, "type", type, "keyword", keyword);
    }

    @Override
    public void fetchRedPacket(String name, RequestDataCallback<RedPacket> callback) {
        post("fetch_red_packet", RedPacket.class, callback, "name", name);
    }

    @Override
    public void loadPurviewNotify(int type, int pageNum, RequestDataCallback<PurviewNotify> callback) {
        // Both ints become text; e.g. type 1 and pageNum 2 send type=1 and page_num=2.
        post("load_purview_notify", PurviewNotify.class, callback, "type", type, "page_num", pageNum);
    }

    @Override
    public void fetchInviteShare(String keyWord, String recommend, RequestDataCallback<InviteShareP> callback) {
        // key_word and recommend go out as given, nulls as empty values.
        post("fetch_invite_share", InviteShareP.class, callback, "key_word", keyWord, "recommend", recommend);
    }

    @Override
    public void fetchUserAgreementAlt(RequestDataCallback<UserAgreement> callback) {
        // Same response class as fetchUserAgreement but its own path, fetch_user_agreement_alt.
        post("fetch_user_agreement_alt", UserAgreement.class, callback);
    }

    @Override
    public void fetchTelevisions(String key, RequestDataCallback<TelevisionsListP> callback) {
        post("fetch_televisions", TelevisionsListP.class, callback, "key", key);
    }

    @Override
    public void fetchRedPacketDetailed(String redPackId, String uid, String username, String amount, String paymentType,
            String createTime, int status, RequestDataCallback<RedPacket> callback) {
        // Seven pairs; status is an int and goes as its decimal text, while the other six go as
        // given, nulls as "".
        post("fetch_red_packet_detailed", RedPacket.class, callback, "red_pack_id", redPackId, "uid", uid,
                "username", username, "amount", amount, "payment_type", paymentType, "create_time", createTime,
                "status", status);
    }

    @Override
    public void submitGeneralResult(String stat, String userId, String id, String type,
            RequestDataCallback<GeneralResultP> callback) {
        post("submit_general_result", GeneralResultP.class, callback, "stat", stat, "user_id", userId, "id", id,
                "type", type);
    }

    /** Fetches the client config again; a good answer replaces the one the app holds ("auth_version"). */
    @Override
    public void refresh() {
        // Runs asynchronously, so refresh returns before any answer arrives.
        fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP config) {
                // A null answer, or one carrying an error, leaves the cached config as it was.
                if (config != null && config.isErrorNone()) DataCache.getInstance().put("auth_version", config);
            }
        });
    }

    /** Uploads the file on a thread of its own; the listener gets the file's URL (null when it failed). */
    @Override
    public void uploadProgress(final String path, final String type, final ResultListener listener,
            final CustomerProgress progress) {
        // A fresh thread per call keeps the blocking upload off the caller's thread; listener and
        // progress are called on that thread, not the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = resolveUrl(path, type);
                // Progress is reported once, at 100, and only for a successful upload; a failure
                // sends no progress at all.
                if (url != null && progress != null) progress.onProgress(100);
                // Passes the URL, or null on failure, with null as the second argument; without a
                // listener the upload still runs.
                if (listener != null) listener.weexCallback(url, null);
            }
        }).start();
    }

    /**
     * Uploads the local file at path into the folder type, on the calling thread; returns its URL, or null when the
     * upload failed.
     */
    @Override
    public String resolveUrl(String path, String type) {
        // The file at path goes to postSync with type as the only parameter, and the call returns
        // only when the server answers.
        JSONObject result = HTTPCaller.Instance().postSync(JSONObject.class, url("resolve_url"),
                Collections.singletonList(new NameValuePair("type", type)), path);
        // Only error_code 0 counts as success, and the url field is then returned as read; a null
        // result or any other code yields null.
        return result != null && result.getIntValue("error_code") == 0 ? result.getString("url") : null;
    }
}
