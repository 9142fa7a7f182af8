package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A plain API result. */
public class ApiResult extends BaseProtocol {
}
