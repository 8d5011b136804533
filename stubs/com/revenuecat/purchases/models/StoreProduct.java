// Stand-in for the RevenueCat SDK: a product the store sells.
package com.revenuecat.purchases.models;

public class StoreProduct {
    private final String id;

    public StoreProduct(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
