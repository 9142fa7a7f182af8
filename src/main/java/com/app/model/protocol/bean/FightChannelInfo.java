package com.app.model.protocol.bean;

/** The channel of a live fight. */
public class FightChannelInfo {
}
