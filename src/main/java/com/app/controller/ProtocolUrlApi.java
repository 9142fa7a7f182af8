package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * Description: 协议地址 API
 */
public interface ProtocolUrlApi {

    /** 应用协议地址设置 */
    void applyUrlSetting(String timestamp, String values, boolean forceRefresh);

    /** 解析协议地址 key */
    String resolveProtocolUrl(String key);

    /** 应用协议地址（指定刷新策略） */
    void applyUrlSettingFlags(String timestamp, String values,
                               boolean forceRefresh, boolean flagB);

    /** 保存协议地址列表 */
    void saveProtocolUrls(List<ProtocolUrlB> list);
}
