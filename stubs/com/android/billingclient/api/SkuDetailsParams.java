/*
 * Stand-in for the Google Play Billing product-details query in this project: which product
 * ids of which type to look up in the stand-in store's catalogue.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, unlike the library, where getSkusList and getSkuType are public.
     */
    List<String> getSkusList() {
        return skusList;
    }

    String getSkuType() {
        return skuType;
    }

    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            if (skusList == null || skuType == null) {
                throw new IllegalArgumentException("Product ids and type must be set");
            }
            return new SkuDetailsParams(skusList, skuType);
        }
    }
}
