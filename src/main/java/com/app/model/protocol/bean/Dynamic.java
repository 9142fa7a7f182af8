package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A dynamic (feed post). */
public class Dynamic extends BaseProtocol {
}
