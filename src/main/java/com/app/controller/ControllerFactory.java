/*
 * Adds to the inherited facade a static getStorage that returns the shared DataCache instance.
 */
package com.app.controller;

import com.app.model.DataCache;

/**
 * The facade under the name the phone login uses (getTaskService, getAppController, ...), plus the
 * value store between screens.
 */
public class ControllerFactory extends AppServiceFacade {
    public static DataCache getStorage() {
        return DataCache.getInstance();
    }
}
