/*
 * Public fields with no defaults, so any field left unset stays null.
 */
package com.app.model;

import com.app.model.form.Form;

/**
 * Content handed to the account service for sharing.
 */
public class ShareB extends Form {
    public String title;
    public String content;
    public String url;
    public String image_url;
}
