/*
 * Two default chains, onData → onDataChanged → onEvent and onEventCode → onSeatCountChanged →
 * onEventType, let implementers use whichever name they prefer. ControllerHub.post enters the
 * first chain through onData.
 */
package com.app.event;

import java.util.List;

/**
 * Receives the events a ControllerHub registration asked for. Implementers override one of the
 * three data methods and one of the three code methods; each default hands on to the next, so the
 * one overridden is called once.
 */
public interface EventListener {
    default void onData(String event, List data) {
        onDataChanged(event, data);
    }

    default void onDataChanged(String event, List data) {
        onEvent(event, data);
    }

    default void onEvent(String event, List data) {
    }

    default void onEventCode(int code) {
        onSeatCountChanged(code);
    }

    default void onSeatCountChanged(int code) {
        onEventType(code);
    }

    default void onEventType(int code) {
    }
}
