/*
 * View that receives updated chat messages; showing interactions is optional and does nothing by
 * default.
 */
package com.app.view;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;

public interface ChatMsgView extends BaseView {

    /**
     * 更新聊天数据
     */
    void showChatMsg(ChatMsgDM message);

    /**
     * 显示互动信息
     */
    default void showInteraction(InterAction interAction) {
    }
}
