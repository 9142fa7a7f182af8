/*
 * Carries a popup's title, content and style, a fee_fr string and a list of Button entries. It
 * also holds lists of Product and PaymentChannel for the purchase case. The style is kept as a raw
 * string, and unlike Notify or Recharge this class offers no predicates on it.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A popup from the backend: title, content, style and, for first recharge, products and channels. */
public class TipPopup {
    private String title;
    private String content;
    private String style;
    /**
     * Kept as text, not a number, so callers must parse it before doing any arithmetic.
     */
    private String fee_fr;
    private List<Button> buttons;
    /**
     * products and payment_channels are null when not sent. Each Product carries its own
     * is_selected flag, and each PaymentChannel its own type checks.
     */
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getFee_fr() { return fee_fr; }
    public void setFee_fr(String fee_fr) { this.fee_fr = fee_fr; }
    public List<Button> getButtons() { return buttons; }
    public void setButtons(List<Button> buttons) { this.buttons = buttons; }
    public List<Product> getProducts() { return products; }
    public void setProducts(List<Product> products) { this.products = products; }
    public List<PaymentChannel> getPayment_channels() { return payment_channels; }
    public void setPayment_channels(List<PaymentChannel> payment_channels) { this.payment_channels = payment_channels; }
}
