package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of forbidding a user to speak. */
public class Forbidden extends BaseProtocol {
}
