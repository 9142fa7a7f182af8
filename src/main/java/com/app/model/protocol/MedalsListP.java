package com.app.model.protocol;

/** The user's medals. */
public class MedalsListP extends BaseProtocol {
}
