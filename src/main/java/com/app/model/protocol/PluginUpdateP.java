/*
 * Response model for a plugin update check, holding version, download, checksum and size details.
 * getUpdateP() converts it into an UpdateP, copying most fields and always marking the result as a
 * manual download. It returns null when there is no file URL to fetch.
 */
package com.app.model.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class PluginUpdateP extends BaseProtocol {
    private int id;

    private boolean has_new_version;
    /**
     * The download and version strings start as empty strings, while platform and md5 start as
     * null.
     */
    private String file_url = "";
    private String version_name = "";
    private String version_code = "";
    private String platform;
    private String feature = "";

    //0：非强更新  1：强更新
    private int force_update = 0;
    private String weixin_url;

    private String md5;
    private long updated_at;
    private String created_at_text;
    private String package_size_text;
    private String size;

    //手动更新
    private boolean isManualDownload = false;
    /**
     * Stored as a long but returned by getBytes() as a double, so callers get the widened value.
     */
    private long bytes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getUpdateP does not consult this flag, so a response with a file URL still converts even
     * when it is false.
     */
    public boolean isHas_new_version() {
        return has_new_version;
    }

    public void setHas_new_version(boolean has_new_version) {
        this.has_new_version = has_new_version;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getWeixin_url() {
        return weixin_url;
    }

    public void setWeixin_url(String weixin_url) {
        this.weixin_url = weixin_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getPackage_size_text() {
        return package_size_text;
    }

    public void setPackage_size_text(String package_size_text) {
        this.package_size_text = package_size_text;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isManualDownload() {
        return isManualDownload;
    }

    public void setManualDownload(boolean manualDownload) {
        isManualDownload = manualDownload;
    }

    public double getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    /**
     * Hidden from JSON so the converted object is not serialized as a property. TextUtils.isEmpty
     * covers both null and empty, so a response whose file_url is "" returns null, and callers
     * must handle that.
     */
    @JSONField(serialize = false, deserialize = false)
    public UpdateP getUpdateP() {
        if (TextUtils.isEmpty(file_url)) {
            return null;
        }
        UpdateP updateP = new UpdateP();
        // UpdateP is in this package and its fields are assigned directly. id, has_new_version,
        // weixin_url, updated_at and package_size_text are not copied.
        updateP.file_url = this.file_url;
        updateP.version_name = this.version_name;
        updateP.version_code = this.version_code;
        updateP.platform = this.platform;
        updateP.feature = this.feature;
        updateP.force_update = this.force_update;
        updateP.md5 = this.md5;
        updateP.created_at_text = this.created_at_text;
        updateP.size = this.size;
        // Set to true regardless of this object's own isManualDownload value.
        updateP.isManualDownload = true;
        updateP.bytes = this.bytes;
        return updateP;
    }
}
