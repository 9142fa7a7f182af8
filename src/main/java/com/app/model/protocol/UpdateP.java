/*
 * Holds the result of an update check: where to fetch the file, which version it is, how large it
 * is, and how to verify and present it.
 */
package com.app.model.protocol;

/** App update check result; PluginUpdateP fills one directly, so the fields are package-visible. */
public class UpdateP extends BaseProtocol {
    String file_url;
    String version_name;
    /**
     * A String, not a number, so a numeric comparison must parse it first; as strings, "10" sorts
     * before "9".
     */
    String version_code;
    String platform;
    String feature;
    int force_update;
    String md5;
    String created_at_text;
    /**
     * size is a display string and bytes is a numeric length; they are set separately, and nothing
     * here keeps them in step.
     */
    String size;
    /**
     * The only field not in snake_case; its setter drops the is prefix, so the accessors are
     * isManualDownload and setManualDownload.
     */
    boolean isManualDownload;
    long bytes;

    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
    public String getVersion_name() { return version_name; }
    public void setVersion_name(String version_name) { this.version_name = version_name; }
    public String getVersion_code() { return version_code; }
    public void setVersion_code(String version_code) { this.version_code = version_code; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getFeature() { return feature; }
    public void setFeature(String feature) { this.feature = feature; }
    public int getForce_update() { return force_update; }
    public void setForce_update(int force_update) { this.force_update = force_update; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getCreated_at_text() { return created_at_text; }
    public void setCreated_at_text(String created_at_text) { this.created_at_text = created_at_text; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public boolean isManualDownload() { return isManualDownload; }
    public void setManualDownload(boolean manualDownload) { this.isManualDownload = manualDownload; }
    public long getBytes() { return bytes; }
    public void setBytes(long bytes) { this.bytes = bytes; }
}
