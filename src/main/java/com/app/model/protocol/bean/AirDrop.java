/*
 * Holds one reward's display data as plain strings: name, image, reward text and background
 * colour.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** An airdrop reward (also the draw result): image, name and tip label. */
public class AirDrop extends BaseProtocol {
    private String name;
    private String image_url;
    private String reward_text;
    /**
     * bgcolor is kept exactly as given; nothing here parses or checks it.
     */
    private String bgcolor;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getReward_text() { return reward_text; }
    public void setReward_text(String reward_text) { this.reward_text = reward_text; }
    public String getBgcolor() { return bgcolor; }
    public void setBgcolor(String bgcolor) { this.bgcolor = bgcolor; }
}
