/*
 * Describes one tab or menu entry: a code, a title, a style, an address, normal and selected
 * icons, a background and a subhead. isFastVideo and isFastAudio read style only. The fragment
 * field is the one piece of client state, and it is paired with the entry through setFragment.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import androidx.fragment.app.Fragment;

/** A tab or menu entry from the config; the fragment is attached on the client. */
public class TabMenu {
    /**
     * code and style are both plain strings; only style drives the predicates below.
     */
    private String code;
    private String title;
    private String style;
    private String url;
    private String icon_url;
    private String select_icon_url;
    private String bg_url;
    private String sub_head;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getSelect_icon_url() { return select_icon_url; }
    public void setSelect_icon_url(String select_icon_url) { this.select_icon_url = select_icon_url; }
    public String getBg_url() { return bg_url; }
    public void setBg_url(String bg_url) { this.bg_url = bg_url; }
    public String getSub_head() { return sub_head; }
    public void setSub_head(String sub_head) { this.sub_head = sub_head; }

    /** Set on the client only; transient keeps it out of JSON. */
    private transient Fragment fragment;

    /**
     * Both checks are exact comparisons via TextUtils.equals, so a null style returns false for
     * both and never throws.
     */
    public boolean isFastVideo() { return TextUtils.equals(style, "fast_video"); }
    public boolean isFastAudio() { return TextUtils.equals(style, "fast_audio"); }
    /**
     * Returns null until setFragment has been called on this same instance.
     */
    public Fragment getFragment() { return fragment; }
    public void setFragment(Fragment fragment) { this.fragment = fragment; }
}
