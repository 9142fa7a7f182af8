package com.app.model.protocol;

/** Client theme resources. */
public class ClientThemesP extends BaseProtocol {
}
