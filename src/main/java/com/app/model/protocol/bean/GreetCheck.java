package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Whether a greeting may be sent. */
public class GreetCheck extends BaseProtocol {
}
