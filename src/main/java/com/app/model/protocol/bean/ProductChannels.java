package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Recharge products and payment channels. */
public class ProductChannels extends BaseProtocol {
}
