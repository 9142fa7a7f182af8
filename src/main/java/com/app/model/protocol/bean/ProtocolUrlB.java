package com.app.model.protocol.bean;

/** A protocol (agreement) link. */
public class ProtocolUrlB {
}
