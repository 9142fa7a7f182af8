package com.app.model.protocol.bean;

/** A third-party login account. */
public class ThirdLogin {
}
