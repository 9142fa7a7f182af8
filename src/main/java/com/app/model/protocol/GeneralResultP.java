package com.app.model.protocol;

/** A plain result: error code and reason only. */
public class GeneralResultP extends BaseProtocol {
}
