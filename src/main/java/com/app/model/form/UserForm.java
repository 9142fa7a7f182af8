/*
 * Public fields with bean accessors; each constructor fills only its own subset, so the other
 * fields stay null, 0 or false.
 */
package com.app.model.form;

/**
 * Screen parameter naming a user (or a family / dynamic) and where the request came from.
 */
public class UserForm extends Form {
    public int userid;
    public String from;
    public String family_id;
    public String avatar_url;
    public String dynamic_id;
    public boolean comment;

    public UserForm() {
    }

    /**
     * Family and dynamic fields stay unset here.
     */
    public UserForm(int userid, String from, String avatar_url) {
        this.userid = userid;
        this.from = from;
        this.avatar_url = avatar_url;
    }

    /** A dynamic (post) detail; comment tells whether it opens at the comments. */
    public UserForm(String dynamicId, boolean comment) {
        this.dynamic_id = dynamicId;
        this.comment = comment;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
