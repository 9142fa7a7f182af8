/*
 * Works directly on the chat_list table. findByUserId loads the newest row for a user id, setters
 * change fields in memory, update writes them back by row id, and create inserts and keeps the new
 * id. ext is parsed lazily into ExtInfo and must be written back with extInfoToJsonString before
 * update, or flag changes are lost.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.DaoManager;

/**
 * A chat list entry kept on the device: pin to top, and in ext the do-not-disturb flag and @ count.
 * Group chats are keyed by the user id -groupId (the family chat is 3, the family tourist chat 4).
 */
public class ChatListDM {
    private static final String TABLE = "chat_list";
    /**
     * Row id from insert or the query; update matches on it, so an entry neither created nor
     * loaded (id 0) updates no row.
     */
    private long id;
    private int userId;
    private int groupId;
    private String nickName;
    private String avatar_url;
    private long updatedAt;
    private boolean top;
    private String ext;
    /**
     * Cached parse of ext, reset whenever ext is replaced.
     */
    private ExtInfo extInfo;

    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public boolean isTop() { return top; }

    public void setExt(String ext) {
        this.ext = ext;
        // Dropping the cache makes the next getExtInfo parse the new text.
        this.extInfo = null;
    }

    /** The parsed ext; an entry without ext gets an empty one. */
    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            // Empty text, or JSON that parses to null, falls back to a blank ExtInfo with all
            // flags off, so callers never get null.
            extInfo = TextUtils.isEmpty(ext) ? null : JSON.parseObject(ext, ExtInfo.class);
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    /** Writes the (changed) ext info back into ext, to be saved by update(). */
    public void extInfoToJsonString() {
        ext = getExtInfo().toJsonString();
    }

    public void resetAtCount(int atCount) {
        // Changes only the cached object; nothing is saved until extInfoToJsonString and update
        // run.
        getExtInfo().setAtCount(atCount);
    }

    public void setToTop(boolean top) {
        this.top = top;
        // Saves the whole row, including any ext already written back.
        update();
    }

    public void create() {
        // A group entry created without a user id is keyed by the negated group id; e.g. groupId
        // -3 stores user_id 3, which getFamilyChatList then finds.
        if (userId == 0 && groupId < 0) {
            userId = -groupId;
        }
        // insert returns -1 on failure, and that becomes the id.
        id = DaoManager.instance().getDb().insert(TABLE, null, values());
    }

    public void update() {
        DaoManager.instance().getDb().update(TABLE, values(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static ChatListDM findByUserId(int userId) {
        try (Cursor c = DaoManager.instance().getDb().query(TABLE, null, "user_id = ?", new String[]{String.valueOf(userId)},
                null, null, "id DESC", "1")) {
            // No row gives null, so callers must check before using the entry.
            if (!c.moveToFirst()) {
                return null;
            }
            ChatListDM dm = new ChatListDM();
            dm.id = c.getLong(c.getColumnIndexOrThrow("id"));
            dm.userId = c.getInt(c.getColumnIndexOrThrow("user_id"));
            dm.groupId = c.getInt(c.getColumnIndexOrThrow("group_id"));
            dm.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
            dm.avatar_url = c.getString(c.getColumnIndexOrThrow("avatar_url"));
            dm.updatedAt = c.getLong(c.getColumnIndexOrThrow("updated_at"));
            // Any value other than 1 reads as not pinned.
            dm.top = c.getInt(c.getColumnIndexOrThrow("is_top")) == 1;
            dm.ext = c.getString(c.getColumnIndexOrThrow("ext"));
            return dm;
        }
    }

    public static void deleteByUserId(int userId) {
        DaoManager.instance().getDb().delete(TABLE, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(3);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(4);
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        v.put("group_id", groupId);
        v.put("nick_name", nickName);
        v.put("avatar_url", avatar_url);
        v.put("updated_at", updatedAt);
        v.put("is_top", top ? 1 : 0);
        v.put("ext", ext);
        return v;
    }
}
