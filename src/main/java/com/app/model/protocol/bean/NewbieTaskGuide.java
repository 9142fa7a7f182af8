/*
 * Holds the amount text shown on the banner and the client address it opens. Both are plain
 * strings and stay null until set.
 */
package com.app.model.protocol.bean;

/** The newbie task banner. */
public class NewbieTaskGuide {
    private String amount_text;
    private String client_url;

    public String getAmount_text() { return amount_text; }
    public void setAmount_text(String amount_text) { this.amount_text = amount_text; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
