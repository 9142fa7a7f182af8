/*
 * Extends BaseProtocol with the fields of a certification reply. These are a numeric status and
 * its display text, an address to continue the flow, an avatar and a description, and a failure
 * type. It also holds two OSS addresses for the new avatar and the real-person capture, the
 * uploaded images with their keys, and a list of Button entries. All fields are independent:
 * nothing here derives one from another or checks that the status and its text agree.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** Real-person certification state and the uploads it was made from. */
public class RealPersonAuth extends BaseProtocol {
    /**
     * Unlike User.isRealAuthPerson, there is no helper here, so callers compare the raw number,
     * which defaults to 0.
     */
    private int real_person_status;
    private String real_person_status_text;
    private String real_person_url;
    private String avatar_url;
    private String description;
    private String fail_type;
    private String new_avatar_oss_url;
    private String real_person_oss_url;
    /**
     * auth_images and auth_imageKeys are single strings, not lists; nothing in this class splits
     * them or pairs them up.
     */
    private String auth_images;
    private String auth_imageKeys;
    /**
     * Null until set, and returned as stored without copying.
     */
    private List<Button> buttons;

    public int getReal_person_status() { return real_person_status; }
    public void setReal_person_status(int real_person_status) { this.real_person_status = real_person_status; }
    public String getReal_person_status_text() { return real_person_status_text; }
    public void setReal_person_status_text(String real_person_status_text) { this.real_person_status_text = real_person_status_text; }
    public String getReal_person_url() { return real_person_url; }
    public void setReal_person_url(String real_person_url) { this.real_person_url = real_person_url; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFail_type() { return fail_type; }
    public void setFail_type(String fail_type) { this.fail_type = fail_type; }
    public String getNew_avatar_oss_url() { return new_avatar_oss_url; }
    public void setNew_avatar_oss_url(String new_avatar_oss_url) { this.new_avatar_oss_url = new_avatar_oss_url; }
    public String getReal_person_oss_url() { return real_person_oss_url; }
    public void setReal_person_oss_url(String real_person_oss_url) { this.real_person_oss_url = real_person_oss_url; }
    public String getAuth_images() { return auth_images; }
    public void setAuth_images(String auth_images) { this.auth_images = auth_images; }
    public String getAuth_imageKeys() { return auth_imageKeys; }
    public void setAuth_imageKeys(String auth_imageKeys) { this.auth_imageKeys = auth_imageKeys; }
    public List<Button> getButtons() { return buttons; }
    public void setButtons(List<Button> buttons) { this.buttons = buttons; }
}
