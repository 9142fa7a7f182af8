package com.app.model.protocol.bean;

/** A video chat message. */
public class Video {
}
