/*
 * What the game buys: item, amount in cents, currency, the game's extInfo and where it is played.
 */
package com.belrevex.overseas.sdk.model;

/**
 * Plain holder of one purchase request from the game, using the same field names as OrderInfo;
 * nothing here checks or converts a value. currencyCode, callbackUrl, zoneId and serverId have
 * getters but no setters in this class.
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    /**
     * A plain int with no range check; zero or negative values pass through unchanged.
     */
    private int itemAmount;
    private String currencyCode;
    /**
     * Opaque to this class and kept exactly as given.
     */
    private String extInfo;
    private String callbackUrl;
    private String zoneId;
    private String serverId;
    private String payType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(int itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
