package com.app.model.protocol;

/** A page of guards. */
public class GuardListP extends BaseProtocol {
}
