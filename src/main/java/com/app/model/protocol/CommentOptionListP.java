package com.app.model.protocol;

/** Comment options. */
public class CommentOptionListP extends BaseProtocol {
}
