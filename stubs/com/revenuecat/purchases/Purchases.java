// Stand-in for the RevenueCat SDK: the shared entry point, backed by a small in-memory store that tests fill.
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Purchases {
    private static Purchases sharedInstance;

    // The stand-in store: what it sells, whether purchases get paid, and what was bought.
    private static final List<StoreProduct> storeProducts = new ArrayList<>();
    private static final Set<String> purchasedIds = new HashSet<>();
    private static boolean storePays = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases() {
    }

    /** There is no log to tune in the stand-in. */
    public static void setLogLevel(LogLevel level) {
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases has not been configured");
        }
        return sharedInstance;
    }

    /** Answers later with the store's products (in the order they were added) whose ids were asked. */
    public void getProducts(List<String> productIds, GetStoreProductsCallback callback) {
        mainHandler.post(() -> {
            List<StoreProduct> found = new ArrayList<>();
            for (StoreProduct product : storeProducts) {
                if (productIds.contains(product.getId())) {
                    found.add(product);
                }
            }
            callback.onReceived(found);
        });
    }

    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        mainHandler.post(() -> {
            String id = params.product.getId();
            if (purchasedIds.contains(id)) {
                callback.onError(new PurchasesError(PurchasesErrorCode.ProductAlreadyPurchasedError,
                        "The product is already purchased."), false);
            } else if (!storePays) {
                callback.onError(new PurchasesError(PurchasesErrorCode.PurchaseCancelledError,
                        "Purchase was cancelled."), true);
            } else {
                purchasedIds.add(id);
                callback.onCompleted(new StoreTransaction(), new CustomerInfo());
            }
        });
    }

    /** Test hook: puts a product with this id in the store. */
    public static void addStoreProductForTest(String id) {
        storeProducts.add(new StoreProduct(id));
    }

    /** Test hook: whether purchases get paid (true) or answer as cancelled (false, the default). */
    public static void setStorePaysForTest(boolean pays) {
        storePays = pays;
    }

    /** Test hook: empties the store, clears the pay flag and purchases, and undoes configure. */
    public static void resetForTest() {
        storeProducts.clear();
        purchasedIds.clear();
        storePays = false;
        sharedInstance = null;
    }
}
