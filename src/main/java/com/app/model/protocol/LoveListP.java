package com.app.model.protocol;

/** A page of love (intimacy) relations. */
public class LoveListP extends BaseProtocol {
}
