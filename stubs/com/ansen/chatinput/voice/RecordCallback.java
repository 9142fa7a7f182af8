// Stands in for the ansen chat input's voice recording callback.
package com.ansen.chatinput.voice;

public interface RecordCallback {
    void onRecordComplete(String filePath, long time);

    void onRecordError(String message);

    void onRecordTip(String tip);

    /** True when a permission request was started instead (recording then does not begin). */
    boolean requestPermissionIfNeeded();

    void onRecordStart();

    boolean canRecord();

    void onRecordTooShort();

    void onRecordCancel();

    void onRecordStop();

    void onPlayStart();

    void onPlayStop();
}
