package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A medal. */
public class Medals extends BaseProtocol {
}
