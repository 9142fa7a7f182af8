package com.app.model.protocol.bean;

/** An online notice message. */
public class UserOnline {
}
