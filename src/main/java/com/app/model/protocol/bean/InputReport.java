package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of reporting typing state. */
public class InputReport extends BaseProtocol {
}
