/*
 * Builds the two certification POST requests. One starts a certification for a name and card
 * number, and the other checks the result by certify and verify ids. Both resolve their path
 * through RuntimeData and pass the AliverifyP response type to HTTPCaller.
 */
package com.app.aliverify;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

import java.util.ArrayList;
import java.util.List;

public class AliverifyRequester {
    private static String certifyPath = "/api/users/certify";
    private static String verifyPath = "/api/users/certify_verify";

    public void requestCertify(String biz_code, String cert_name, String cert_no, RequestDataCallback<AliverifyP> callBack) {
        String url = RuntimeData.getInstance().getURL(certifyPath);
        List<NameValuePair> paramArrays = new ArrayList<>();
        paramArrays.add(new NameValuePair("biz_code", biz_code));
        paramArrays.add(new NameValuePair("cert_name", cert_name));
        paramArrays.add(new NameValuePair("cert_no", cert_no));
        // This is the return link the flow comes back to. Its {scheme} placeholder is replaced
        // with the xCode value from the app config before sending.
        String start = "{scheme}alpverify://result?queryResult=true";
        paramArrays.add(new NameValuePair("return_url", start.replace("{scheme}", RuntimeData.getInstance().getAppConfig().xCode)));
        HTTPCaller.Instance().post(AliverifyP.class,
                url, paramArrays, callBack);
    }
    /**
     * Takes the ids from an earlier certify response; AliverifyManager passes the ones it stored
     * in lastResult.
     */
    public void requestVerify(String certify_id, String verify_no, RequestDataCallback<AliverifyP> callBack) {
        String url = RuntimeData.getInstance().getURL(verifyPath);
        List<NameValuePair> paramArrays = new ArrayList<>();
        paramArrays.add(new NameValuePair("certify_id", certify_id));
        paramArrays.add(new NameValuePair("verify_no", verify_no));
        HTTPCaller.Instance().post(AliverifyP.class,
                url, paramArrays, callBack);
    }

}
