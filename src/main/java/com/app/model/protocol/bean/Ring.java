package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A ring (call tone) result. */
public class Ring extends BaseProtocol {
}
