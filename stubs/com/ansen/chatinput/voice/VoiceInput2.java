// Stands in for the ansen chat input's voice recorder: records the microphone to a file while held.
package com.ansen.chatinput.voice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

public class VoiceInput2 {
    private static final long MIN_MS = 1000;
    private final String dir;
    private final RecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceInput2(String dir, RecordCallback callback) {
        this.dir = dir;
        this.callback = callback;
    }

    /** Starts recording unless the callback forbids it or asks for a permission first. */
    public void start() {
        if (recorder != null || !callback.canRecord() || callback.requestPermissionIfNeeded()) {
            return;
        }
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".aac");
        try {
            file.getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            callback.onRecordStart();
        } catch (Exception e) {
            release();
            callback.onRecordError(String.valueOf(e.getMessage()));
        }
    }

    /** Stops recording and hands over the file, or reports that it was too short. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        long time = SystemClock.elapsedRealtime() - startTime;
        release();
        callback.onRecordStop();
        if (time < MIN_MS) {
            file.delete();
            callback.onRecordTooShort();
        } else {
            callback.onRecordComplete(file.getAbsolutePath(), time / 1000);
        }
    }

    public void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }
}
