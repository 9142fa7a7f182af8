package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Permission guide. */
public class PurviewGuide extends BaseProtocol {
}
