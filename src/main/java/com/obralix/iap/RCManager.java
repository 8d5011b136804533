/*
 * Wraps the RevenueCat SDK for product lookup and purchases. The constructor configures the shared
 * Purchases instance, so one RCManager must be built before the other calls. fetchProductsWithIds
 * refills a cached product list. purchaseProductWithId searches only that cache, so a fetch must
 * finish before a product can be bought. Both methods report through callbacks instead of return
 * values.
 */
package com.obralix.iap;

import android.app.Activity;
import android.util.Log;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.ArrayList;
import java.util.List;

public class RCManager {
    private static final String TAG = "RCManager";

    public interface FetchedProductsCallback {
        void onFetched(List<StoreProduct> products);
    }

    /**
     * purchaseProductWithId only ever reports 0, 1, 4, 6 and 7.
     */
    public interface PurchaseProductCallback {
        /**
         * Result:
         * 0: Success
         * 1: User cancelled
         * 4: Item not available
         * 6: Other error
         * 7: Item already purchased
         */
        void onPurchased(int result);
    }

    private final Activity mActivity;
    /**
     * Holds the products from the latest successful fetch; getProductById searches it.
     */
    private final List<StoreProduct> mProducts = new ArrayList<>();

    public RCManager(Activity activity, String rcApiKey) {
        mActivity = activity;
        Purchases.setLogLevel(LogLevel.DEBUG);
        Purchases.configure(new PurchasesConfiguration.Builder(mActivity, rcApiKey).build());
    }

    /**
     * On success the cache is replaced and the callback receives the cache list itself, not a
     * copy, so a later fetch changes what that list holds. On error the callback gets a new empty
     * list and the cache keeps its previous contents.
     */
    public void fetchProductsWithIds(List<String> productIds, FetchedProductsCallback callback) {
        Purchases.getSharedInstance().getProducts(productIds, new GetStoreProductsCallback() {
            @Override
            public void onReceived(final List<StoreProduct> products) {
                mProducts.clear();
                mProducts.addAll(products);
                callback.onFetched(mProducts);
            }

            @Override
            public void onError(PurchasesError error) {
                Log.e(TAG, "Error fetching products: " + error.getMessage());
                callback.onFetched(new ArrayList<>());
            }
        });
    }

    /**
     * An id missing from the cache, for example before any fetch, reports 4 at once without
     * contacting the store.
     */
    public void purchaseProductWithId(String productId, PurchaseProductCallback callback) {
        StoreProduct product = getProductById(productId);
        if (product != null) {
            Purchases.getSharedInstance().purchase(new PurchaseParams.Builder(mActivity, product).build(), new PurchaseCallback() {
                @Override
                public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                    callback.onPurchased(0);
                }

                @Override
                public void onError(PurchasesError purchasesError, boolean userCancelled) {
                    Log.e(TAG, "Error purchasing product: " + purchasesError.getCode());
                    // The already-purchased check comes before userCancelled. An error with that
                    // code and userCancelled true still reports 7.
                    if (purchasesError.getCode() == PurchasesErrorCode.ProductAlreadyPurchasedError) {
                        callback.onPurchased(7);
                    } else if (userCancelled) {
                        callback.onPurchased(1);
                    } else {
                        callback.onPurchased(6);
                    }
                }
            });
        } else {
            Log.e(TAG, "Product not found: " + productId);
            callback.onPurchased(4);
        }
    }

    /**
     * Linear search that returns the first product with a matching id, or null.
     */
    private StoreProduct getProductById(String productId) {
        for (StoreProduct product : mProducts) {
            if (product.getId().equals(productId)) {
                return product;
            }
        }
        return null;
    }
}
