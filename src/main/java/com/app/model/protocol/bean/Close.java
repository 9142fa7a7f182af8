package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of closing something (e.g. a comment). */
public class Close extends BaseProtocol {
}
