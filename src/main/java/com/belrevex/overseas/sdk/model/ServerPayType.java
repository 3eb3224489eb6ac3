/*
 * A pay type that the server handles (third-party checkout), as the channel config names it.
 */
package com.belrevex.overseas.sdk.model;

public class ServerPayType {
    private final String type;

    public ServerPayType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
