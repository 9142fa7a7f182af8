package com.app.model.protocol;

/** A page of love stories. */
public class LoveStoryListP extends BaseProtocol {
}
