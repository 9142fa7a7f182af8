package com.app.model.protocol.bean;

/** Push channel settings from the config. */
public class PushContext {
}
