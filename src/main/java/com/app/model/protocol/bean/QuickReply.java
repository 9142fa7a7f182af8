package com.app.model.protocol.bean;

/** A quick reply text. */
public class QuickReply {
}
