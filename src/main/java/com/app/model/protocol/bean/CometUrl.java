/*
 * Holds the push-channel settings returned by the server: an icomet address, a websocket client
 * address and a report mode string. isWsReport turns the report string into a flag and is excluded
 * from JSON, so serializing this object adds no extra key.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class CometUrl extends BaseProtocol {

    private String icomet_url;
    private String ws_client_url;
    private String report;

    public String getIcomet_url() {
        return icomet_url;
    }

    public void setIcomet_url(String icomet_url) {
        this.icomet_url = icomet_url;
    }

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Only the exact string "ws" gives true. A null, empty or differently cased value such as "WS"
     * gives false.
     */
    public @JSONField(serialize = false, deserialize = false)
    boolean isWsReport() {
        return TextUtils.equals(report, "ws");
    }

    @Override
    public String toString() {
        return "CometUrl{" +
                "icomet_url='" + icomet_url + '\'' +
                ", ws_client_url='" + ws_client_url + '\'' +
                ", report='" + report + '\'' +
                '}';
    }
}
