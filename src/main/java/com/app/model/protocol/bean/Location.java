package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** The user's location. */
public class Location extends BaseProtocol {
}
