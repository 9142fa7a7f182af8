/*
 * Response model that adds an air-drop rule URL, an integer progress value, and lists of rewards
 * and users to the shared BaseProtocol error and popup fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropUser;

import java.util.List;

public class AirDropListP extends BaseProtocol {
    private String rule_url;
    /**
     * Stays 0 when never set.
     */
    private int progress_bar;
    /**
     * Both lists stay null, not empty, when no value is set.
     */
    private List<AirDrop> rewards;
    private List<AirDropUser> users;

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public List<AirDrop> getRewards() {
        return rewards;
    }

    public void setRewards(List<AirDrop> rewards) {
        this.rewards = rewards;
    }

    public List<AirDropUser> getUsers() {
        return users;
    }

    public void setUsers(List<AirDropUser> users) {
        this.users = users;
    }
}
