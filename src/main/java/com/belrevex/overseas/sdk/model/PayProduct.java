/*
 * A store product: id, price in cents, currency code and the store's price text.
 */
package com.belrevex.overseas.sdk.model;

/**
 * Carries one store product's data. Every price field is a String, so no arithmetic, parsing or
 * currency conversion happens here.
 */
public class PayProduct {
    private String itemId;
    /**
     * Text, not a number.
     */
    private String price;
    private String priceLocal;
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }
}
