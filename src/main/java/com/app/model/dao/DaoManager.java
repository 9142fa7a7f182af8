/*
 * One SQLite file behind a lazily created singleton; ChatListDM and ChatMsgDM write through getDb,
 * and cropData trims old messages. The schema is only created when the file is first made, at
 * version 1.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;

/** The app's local SQLite store: chat list entries (pin, do-not-disturb, @ count) and chat messages. */
public class DaoManager extends SQLiteOpenHelper {
    /** Messages kept per chat when the store is trimmed. */
    private static final int KEEP_MESSAGES = 200;
    private static DaoManager instance;
    private SQLiteDatabase db;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            // RuntimeData's context must be set before the first call, since the helper opens the
            // file with it.
            instance = new DaoManager(RuntimeData.getInstance().getContext());
        }
        return instance;
    }

    private DaoManager(Context context) {
        super(context, "app_local.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids and times are integers; chat_list.ext holds ExtInfo as JSON and is_top stores 0 or
        // 1.
        db.execSQL("CREATE TABLE chat_list (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, group_id INTEGER,"
                + " nick_name TEXT, avatar_url TEXT, updated_at INTEGER, is_top INTEGER, ext TEXT)");
        db.execSQL("CREATE TABLE chat_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, sender_id INTEGER,"
                + " user_type INTEGER, type TEXT, content TEXT, status INTEGER, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The open database; the store is opened on first use. */
    public synchronized SQLiteDatabase getDb() {
        // Reopens a handle someone closed, so callers always get a usable database.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    public synchronized boolean isOpened() {
        return db != null && db.isOpen();
    }

    /** Keeps the newest KEEP_MESSAGES messages of each chat; reports the rows removed, or -1 on failure. */
    public void cropData(CustomerCallback callback) {
        int removed;
        try {
            // For each row the subquery lists the newest KEEP_MESSAGES ids of the same chat, by
            // created_at then id; e.g. a chat with 250 messages loses its 50 oldest, one with 120
            // loses none.
            removed = getDb().delete("chat_msg", "id NOT IN (SELECT m.id FROM chat_msg m WHERE m.user_id = chat_msg.user_id"
                    + " ORDER BY m.created_at DESC, m.id DESC LIMIT ?)", new String[]{String.valueOf(KEEP_MESSAGES)});
        } catch (SQLException e) {
            // The SQL failure is swallowed so the caller still gets a callback.
            removed = -1;
        }
        if (callback != null) {
            callback.customerCallback(removed);
        }
    }
}
