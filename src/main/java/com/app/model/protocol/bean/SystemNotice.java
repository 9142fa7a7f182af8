/*
 * Holds the notice text and its repeat interval; an unset interval reads as 0.
 */
package com.app.model.protocol.bean;

/** A voice room notice repeated every interval_time seconds. */
public class SystemNotice {
    private String content;
    private int interval_time;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getInterval_time() { return interval_time; }
    public void setInterval_time(int interval_time) { this.interval_time = interval_time; }
}
