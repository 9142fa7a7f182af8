/*
 * A synchronized HashMap behind an eagerly created singleton; the many put and get names reach the
 * same two methods, so any name reads what another wrote.
 */
package com.app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide in-memory key/value store shared by presenters and screens (a value put by one screen
 * is read by the next). BasePresenter2.getDataStore()/getDataCache()/getLocalData()/
 * getPreferences() all return this one instance.
 */
public class DataCache {
    private static final DataCache instance = new DataCache();
    private final Map<String, Object> data = new HashMap<>();
    private boolean flag;

    public static DataCache getInstance() {
        return instance;
    }

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        // Removing on null means no stored value is ever null, so a null from getData always means
        // the key is absent.
        if (value == null) data.remove(key);
        else data.put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void saveData(String key, Object value) {
        put(key, value);
    }

    public void saveValue(String key, Object value) {
        put(key, value);
    }

    public void putData(String key, Object value) {
        put(key, value);
    }

    /** The value under key; with remove set it is taken out of the store. */
    public synchronized Object getData(String key, boolean remove) {
        // With remove true a value is handed over once: the next screen takes it and a second read
        // returns null.
        return remove ? data.remove(key) : data.get(key);
    }

    public Object getLocal(String key, boolean remove) {
        return getData(key, remove);
    }

    public Object get(String key, boolean remove) {
        return getData(key, remove);
    }

    public synchronized void setFlag(boolean flag) {
        this.flag = flag;
    }
}
