package com.app.model.protocol;

/** The sign-in calendar. */
public class SignInListP extends BaseProtocol {
}
