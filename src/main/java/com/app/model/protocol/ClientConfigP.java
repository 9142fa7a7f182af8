/*
 * Client configuration payload extending AuthVersion. It carries server domains, several menu
 * lists, a push context, feature flags, display URLs and limits, and plugin descriptors. Apart
 * from accessors, its only behavior is loadPlugins(), which passes the plugin list to the
 * PluginLoader singleton once that list has been filled in.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.TabMenu;
import com.app.plugin.PluginB;
import com.app.plugins.PluginLoader;

import java.util.List;

public class ClientConfigP extends AuthVersion {
    /**
     * The trailing comments show the JSON shape of each field: arrays for the lists and an object
     * for the push context.
     */
    private List<String> domains;//: [],
    private List<TabMenu> main_menus;//: []
    private List<TabMenu> home_menus;//: []
    private List<TabMenu> feed_menus;//: []
    private PushContext push_context;//:{}
    private boolean is_support_live;
    private boolean is_support_tv;
    /**
     * The explicit false matches the Java default, so an absent flag and a false flag look the
     * same, as with the other boolean flags here.
     */
    private boolean is_support_throw_ball = false;

    /**
     * Both this list and home_top_menus are null, not empty, until set.
     */
    private List<String> register_flying_images;
    private List<TabMenu> home_top_menus;

    private String rank_client_url;
	//  用户数量
    private int user_num;
    private boolean is_support_family_tourist;
    /**
     * Stays 0 when never set.
     */
    private int keyword_max_length;
    private List<String> emoticon_keywords;
    private String home_bg_url;
    private String self_bg_url;

    /**
     * Read by loadPlugins(); stays null until setPlugins is called.
     */
    private List<PluginB> plugins;

    private boolean is_birthday;

    /**
     * Call after the plugin list is set. A null or empty list returns without touching
     * PluginLoader. Otherwise the whole list is forwarded on every call, so calling twice hands
     * the same list over twice.
     */
    public void loadPlugins() {
        if (null == plugins || plugins.size() == 0) {
            return;
        }
        PluginLoader.getInstance().load(plugins);
    }

    /**
     * Returns the stored list itself, so changes made through it are what loadPlugins() later
     * forwards.
     */
    public List<PluginB> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<TabMenu> getHome_menus() {
        return home_menus;
    }

    public void setHome_menus(List<TabMenu> home_menus) {
        this.home_menus = home_menus;
    }

    public List<TabMenu> getFeed_menus() {
        return feed_menus;
    }

    public void setFeed_menus(List<TabMenu> feed_menus) {
        this.feed_menus = feed_menus;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }

    public PushContext getPush_context() {
        return push_context;
    }

    public void setPush_context(PushContext push_context) {
        this.push_context = push_context;
    }

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public boolean isIs_support_tv() {
        return is_support_tv;
    }

    public void setIs_support_tv(boolean is_support_tv) {
        this.is_support_tv = is_support_tv;
    }

    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public List<TabMenu> getHome_top_menus() {
        return home_top_menus;
    }

    public void setHome_top_menus(List<TabMenu> home_top_menus) {
        this.home_top_menus = home_top_menus;
    }

    public List<String> getRegister_flying_images() {
        return register_flying_images;
    }

    public void setRegister_flying_images(List<String> register_flying_images) {
        this.register_flying_images = register_flying_images;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public boolean isIs_support_family_tourist() {
        return is_support_family_tourist;
    }

    public void setIs_support_family_tourist(boolean is_support_family_tourist) {
        this.is_support_family_tourist = is_support_family_tourist;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }

    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }

    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }
}
