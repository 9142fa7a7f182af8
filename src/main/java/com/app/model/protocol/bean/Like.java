package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of a like. */
public class Like extends BaseProtocol {
}
