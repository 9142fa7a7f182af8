package com.app.model.protocol;

/** A page of topics. */
public class TopicListP extends BaseProtocol {
}
