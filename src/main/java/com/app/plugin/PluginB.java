/*
 * Describes one downloadable plugin by its name, source url and expected md5. The path stays null
 * until PluginLoader sets it after a successful download whose checksum matches.
 */
package com.app.plugin;

/**
 * A plugin the client config lists: a file the app downloads before a feature that needs it runs.
 */
public class PluginB {
    private String name;
    private String url;
    private String md5;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * When this value is empty, PluginLoader skips the checksum and accepts the file.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** Local file once downloaded. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
