/*
 * Plain row object for the chat_msg table using the backend's snake_case names; create inserts the
 * current values as a new row, so calling it twice stores a duplicate.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.app.model.dao.DaoManager;

/** A private chat message as pushed by the backend and kept on the device (user_id is the other party). */
public class ChatMsgDM {
    /**
     * Zero until create runs; afterwards the generated row id, or -1 when the insert failed.
     */
    private long id;
    private int user_id;
    private int sender_id;
    private int user_type; // 0 a normal user; other values are system or service accounts
    private String type; // content type, e.g. text/normal, tip/normal
    private String content;
    private int status;
    /**
     * cropData keeps the newest messages by this value, so it must be set before create for
     * trimming to keep the right rows.
     */
    private long created_at;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public int getSender_id() { return sender_id; }
    public void setSender_id(int sender_id) { this.sender_id = sender_id; }
    public int getUser_type() { return user_type; }
    public void setUser_type(int user_type) { this.user_type = user_type; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getCreated_at() { return created_at; }
    public void setCreated_at(long created_at) { this.created_at = created_at; }

    public boolean isNormalUser() {
        return user_type == 0;
    }

    /** A message a user wrote, not a tip notice. */
    public boolean isNormalMessage() {
        // A null or empty type counts as not normal; e.g. text/normal is normal and tip/normal is
        // not.
        return !TextUtils.isEmpty(type) && !type.startsWith("tip/");
    }

    /** Stores this message on the device. */
    public void create() {
        // Sets every column except id, which SQLite assigns.
        ContentValues v = new ContentValues();
        v.put("user_id", user_id);
        v.put("sender_id", sender_id);
        v.put("user_type", user_type);
        v.put("type", type);
        v.put("content", content);
        v.put("status", status);
        v.put("created_at", created_at);
        id = DaoManager.instance().getDb().insert("chat_msg", null, v);
    }
}
