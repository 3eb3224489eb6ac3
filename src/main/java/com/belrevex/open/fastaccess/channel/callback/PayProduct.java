/*
 * A store product as the channel reports it: id, price in cents, currency code and price text.
 */
package com.belrevex.open.fastaccess.channel.callback;

public class PayProduct {
    private String itemId;
    private String price;
    private String priceLocal;
    private String priceTag;

    public PayProduct(String itemId, String price, String priceLocal, String priceTag) {
        this.itemId = itemId;
        this.price = price;
        this.priceLocal = priceLocal;
        this.priceTag = priceTag;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public String getPriceTag() {
        return priceTag;
    }

    @Override
    public String toString() {
        return "PayProduct{" + itemId + ", " + price + ", " + priceLocal + ", " + priceTag + "}";
    }
}
