// Stand-in for the RevenueCat SDK: the settings Purchases.configure is given.
package com.revenuecat.purchases;

import android.content.Context;

/**
 * Nothing reads the key here; the real SDK sends it to RevenueCat's servers.
 */
public class PurchasesConfiguration {
    private final Context context;
    private final String apiKey;

    private PurchasesConfiguration(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;

        public Builder(Context context, String apiKey) {
            this.context = context;
            this.apiKey = apiKey;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(context, apiKey);
        }
    }
}
