// Stands in for the ansen chat input's voice recorder (a device: no microphone here): while the button is held it
// times the recording, then writes that long a silent WAV file (8 kHz, 16-bit mono) and hands on its path and
// the duration in milliseconds.
package com.ansen.chatinput.voice;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceInput2 {
    private static final long MIN_MS = 1000;
    private static final int RATE = 8000;
    private final String dir;
    private final RecordCallback callback;
    private boolean recording;
    private long startTime;

    public VoiceInput2(String dir, RecordCallback callback) {
        this.dir = dir;
        this.callback = callback;
    }

    /** Starts recording unless the callback forbids it or asks for a permission first. */
    public void start() {
        if (recording || !callback.canRecord() || callback.requestPermissionIfNeeded()) {
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart();
    }

    /** Stops recording and hands over the file, or reports that it was too short. */
    public void stop() {
        if (!recording) {
            return;
        }
        long time = SystemClock.elapsedRealtime() - startTime;
        release();
        callback.onRecordStop();
        if (time < MIN_MS) {
            callback.onRecordTooShort();
            return;
        }
        File file = new File(dir, "voice_" + System.currentTimeMillis() + ".wav");
        try {
            file.getParentFile().mkdirs();
            writeWav(file, (int) (RATE * time / 1000));
            callback.onRecordComplete(file.getAbsolutePath(), time);
        } catch (IOException e) {
            callback.onRecordError(String.valueOf(e.getMessage()));
        }
    }

    public void release() {
        recording = false;
    }

    /** A PCM WAV file of the given number of silent samples. */
    private static void writeWav(File file, int samples) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[samples * 2]);
        }
    }
}
