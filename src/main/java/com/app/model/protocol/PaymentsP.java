/*
 * Holds only the URL returned for a payment order; it is null until set.
 */
package com.app.model.protocol;

/** A payment order: the URL that completes the payment. */
public class PaymentsP extends BaseProtocol {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
