package com.app.model.protocol.bean;

/** A room push. */
public class Room {
}
