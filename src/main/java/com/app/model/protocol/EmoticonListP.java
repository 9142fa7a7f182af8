package com.app.model.protocol;

/** Emoticon packs. */
public class EmoticonListP extends BaseProtocol {
}
