package com.app.model.protocol;

/** Quick replies for private chat. */
public class QuickReplyListP extends BaseProtocol {
}
