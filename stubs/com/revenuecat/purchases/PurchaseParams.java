// Stand-in for the RevenueCat SDK: what to buy, and from which activity.
package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.models.StoreProduct;

public class PurchaseParams {
    final Activity activity;
    final StoreProduct product;

    private PurchaseParams(Activity activity, StoreProduct product) {
        this.activity = activity;
        this.product = product;
    }

    public static class Builder {
        private final Activity activity;
        private final StoreProduct product;

        /**
         * Takes only a product; the real builder also accepts a package or subscription option.
         */
        public Builder(Activity activity, StoreProduct product) {
            this.activity = activity;
            this.product = product;
        }

        public PurchaseParams build() {
            return new PurchaseParams(activity, product);
        }
    }
}
