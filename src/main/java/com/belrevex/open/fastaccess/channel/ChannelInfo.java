/*
 * This build's channel as the config asset names it: product id, channel id, BI channel, channel
 * name and the special functions the channel offers (function code -> name).
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

public class ChannelInfo {
    private Integer productId;
    private Integer id;
    private String biChannel;
    private String channel;
    private Map<Integer, String> specialFunctions = new HashMap<>();

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Map<Integer, String> getSpecialFunctions() {
        return specialFunctions;
    }

    public void setSpecialFunctions(Map<Integer, String> specialFunctions) {
        this.specialFunctions = specialFunctions;
    }
}
