package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of signing in for the day. */
public class SignIn extends BaseProtocol {
}
