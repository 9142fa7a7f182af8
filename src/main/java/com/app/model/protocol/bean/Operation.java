package com.app.model.protocol.bean;

/** An operation push. */
public class Operation {
}
