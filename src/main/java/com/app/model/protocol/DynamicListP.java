package com.app.model.protocol;

/** A page of dynamics (feed posts). */
public class DynamicListP extends BaseProtocol {
}
