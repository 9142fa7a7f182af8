package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Settings for publishing dynamics. */
public class DynamicConfiguration extends BaseProtocol {
}
