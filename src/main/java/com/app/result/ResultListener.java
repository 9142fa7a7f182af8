package com.app.result;

/**
 * Same as com.app.listener.ResultListener.
 */
public interface ResultListener extends com.app.listener.ResultListener {
}
