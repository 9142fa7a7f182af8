package com.app.model.protocol.bean;

/** A system notification push. */
public class SystemNotify {
}
