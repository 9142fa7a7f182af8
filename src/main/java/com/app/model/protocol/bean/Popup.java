package com.app.model.protocol.bean;

/** A popup push. */
public class Popup {
}
