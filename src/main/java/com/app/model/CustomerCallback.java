/*
 * DaoManager.cropData passes the number of deleted rows, or -1 on failure.
 */
package com.app.model;

/**
 * Callback reporting a plain result code.
 */
public interface CustomerCallback {
    void customerCallback(int result);
}
