package com.app.model.protocol;

/** Invite sharing data. */
public class InviteShareP extends BaseProtocol {
}
