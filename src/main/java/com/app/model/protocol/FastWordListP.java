package com.app.model.protocol;

/** Quick phrases for chat. */
public class FastWordListP extends BaseProtocol {
}
