package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of removing a guard. */
public class GuardRemove extends BaseProtocol {
}
