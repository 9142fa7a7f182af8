/*
 * Holds one string, file, naming the emoticon's file; nothing else is stored.
 */
package com.app.model.protocol.bean;

/** An emoticon: its keyword and local file. */
public class Emoticon {
    private String file;

    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }
}
