package com.app.model.protocol.bean;

/** Intimacy level between two users. */
public class IntimacyInfo {
}
