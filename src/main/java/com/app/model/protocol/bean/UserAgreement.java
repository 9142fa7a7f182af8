package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** The user agreement or privacy policy. */
public class UserAgreement extends BaseProtocol {
}
