package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Permission notice. */
public class PurviewNotify extends BaseProtocol {
}
