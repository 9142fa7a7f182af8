/*
 * Describes one gift panel tab: its title, its type, an optional client_url, and two separate
 * lists, gifts and props.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.util.List;

/** A gift panel tab (normal, noble, bag or more) with its gifts or props. */
public class GiftP {
    private String title;
    private String type;
    private String client_url;
    private List<Gift> gifts;
    /**
     * props is a list of its own and is never merged with gifts.
     */
    private List<Gift> props;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
    public List<Gift> getGifts() { return gifts; }
    public void setGifts(List<Gift> gifts) { this.gifts = gifts; }
    public List<Gift> getProps() { return props; }
    public void setProps(List<Gift> props) { this.props = props; }

    /**
     * type is matched against fixed strings with the null-safe TextUtils.equals, so an unset type
     * makes every check false.
     */
    public boolean isNormal() { return TextUtils.equals(type, "normal"); }
    public boolean isNoble() { return TextUtils.equals(type, "noble"); }
    /**
     * Runs the same test as isNoble, so the two always agree.
     */
    public boolean isVipGifts() { return isNoble(); }
    public boolean isBag() { return TextUtils.equals(type, "bag"); }
    public boolean isMore() { return TextUtils.equals(type, "more"); }
}
