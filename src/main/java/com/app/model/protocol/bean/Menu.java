/*
 * Describes one menu entry: its type, titles, urls, badge counts, an icon and banners. An entry is
 * built either from the three-argument constructor with a local int res_id, or empty and then
 * filled through setters. The isX checks compare type with one literal each and carry JSONField so
 * that they stay out of serialization.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Menu {
    private String type;
    private String click_url;
    private String title;
    private String sub_title;
    private int tip_num;
    private String icon;
    private boolean warning_status;

    /**
     * Stored and returned by reference, with no copy made in either direction.
     */
    private List<Banner> banner;

    private String url;

    /**
     * Set only by the three-argument constructor or by setRes_id; the no-argument constructor
     * leaves it at 0.
     */
    private int res_id;

    private String sub_head;

    private int sub_tip_num;

    /**
     * Sets type, title and res_id only; every other field keeps its Java default. For example, new
     * Menu("group", "Groups", 5) gives isGroup true and getTip_num 0.
     */
    public Menu(String type, String title, int res_id) {
        this.type = type;
        this.title = title;
        this.res_id = res_id;
    }

    /**
     * Leaves every field null, 0 or false, so all the isX checks return false until setType is
     * called.
     */
    public Menu() {
    }

    /**
     * TextUtils.equals returns false for a null type. All four literals differ, so at most one of
     * these checks is true.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isVisitor(){
        return TextUtils.equals("visitor",type);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isGroup(){
        return TextUtils.equals("group",type);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isSystem(){
        return TextUtils.equals("system",type);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isFamily(){
        return TextUtils.equals("family",type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getTip_num() {
        return tip_num;
    }

    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isWarning_status() {
        return warning_status;
    }

    public void setWarning_status(boolean warning_status) {
        this.warning_status = warning_status;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public int getSub_tip_num() {
        return sub_tip_num;
    }

    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    /**
     * Prints type, click_url, titles, tip_num, icon, warning_status and banner, but not url,
     * res_id, sub_head or sub_tip_num.
     */
    @Override
    public String toString() {
        return "Menu{" +
                "type='" + type + '\'' +
                ", click_url='" + click_url + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", tip_num=" + tip_num +
                ", icon='" + icon + '\'' +
                ", warning_status=" + warning_status +
                ", banner=" + banner +
                '}';
    }
}
