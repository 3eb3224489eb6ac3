/*
 * The order being paid, shared by the pay paths and sent to the server when it is registered.
 */
package com.belrevex.overseas.sdk.model;

import com.alibaba.fastjson.JSON;

/**
 * Keeps the one order in progress as a process-wide object that the pay code fills through setters
 * and then sends whole. payOrderRegist turns it into a JSON object of its getter properties, and
 * toString gives the same JSON text. Nothing clears it, so each new order must set every field it
 * needs or it carries the previous order's value.
 */
public class OrderInfo {
    /**
     * One order at a time: a second order overwrites the first one's fields in place.
     */
    private static OrderInfo instance;

    private String orderId;
    private String itemId;
    private String itemName;
    /**
     * Stored as given, with no check on sign or range.
     */
    private int itemAmount;
    private String currencyCode;
    private String extInfo;
    /**
     * An Integer, so it can be left unset. fastjson skips null properties by default, so an unset
     * value sends no sanbox key, spelled as it stands here.
     */
    private Integer sanbox;
    /**
     * A primitive, so an unset value goes to the server as 0 rather than being left out.
     */
    private int channelId;
    private String zoneId;
    private String serverId;
    private String payType;
    private String channel;
    private String callbackUrl;

    public static synchronized OrderInfo getInstance() {
        if (instance == null) {
            instance = new OrderInfo();
        }
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getSanbox() {
        return sanbox;
    }

    public void setSanbox(Integer sanbox) {
        this.sanbox = sanbox;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
