package com.app.model.protocol;

/** A page of album photos. */
public class AlbumListP extends BaseProtocol {
}
