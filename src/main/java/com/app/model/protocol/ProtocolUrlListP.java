package com.app.model.protocol;

/** The links of the user agreement and privacy policy. */
public class ProtocolUrlListP extends BaseProtocol {
}
