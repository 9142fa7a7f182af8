/*
 * A single method, so a lambda can receive percentage updates.
 */
package com.app.model;

/**
 * Progress of an upload, in percent.
 */
public interface CustomerProgress {
    void onProgress(int percent);
}
