/*
 * Callback whose methods all default to doing nothing or returning false, so an implementer
 * overrides only the ones its source calls.
 */
package com.app.callback;

/**
 * Answer of a dialog, popup or routed action. Implement the methods your source calls:
 * onConfirm/onCancel for dialogs, shouldIntercept then onResult for popup
 * results, handleResult for a route (true = handled), onError for a failed response.
 */
public interface ResultCallback {
    default boolean onConfirm(Object data) {
        return false;
    }

    default void onCancel(Object data) {
    }

    default boolean shouldIntercept(Object data) {
        return false;
    }

    default void onResult(Object data) {
    }

    default boolean handleResult(Object data) {
        return false;
    }

    default boolean onError(Object data) {
        return false;
    }
}
