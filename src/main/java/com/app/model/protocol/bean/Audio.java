/*
 * Holds an audio message's URL and an int duration; the class fixes no unit, and the duration
 * defaults to 0.
 */
package com.app.model.protocol.bean;

/** An audio chat message. */
public class Audio {
    private String audio_url;
    private int duration;

    public String getAudio_url() { return audio_url; }
    public void setAudio_url(String audio_url) { this.audio_url = audio_url; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
