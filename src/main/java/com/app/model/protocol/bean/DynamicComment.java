package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A comment on a dynamic. */
public class DynamicComment extends BaseProtocol {
}
