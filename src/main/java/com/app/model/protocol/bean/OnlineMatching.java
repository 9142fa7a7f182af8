package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** An online matching result. */
public class OnlineMatching extends BaseProtocol {
}
