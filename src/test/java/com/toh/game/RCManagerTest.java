/*
 * Checks RCManager's product fetch and purchase against the RevenueCat test hooks, collecting
 * fetched ids and each purchase callback's integer result. A fetch reports only products the store
 * knows. A purchase's code depends on whether the product was fetched first and whether the store
 * pays.
 */
package com.toh.game;

import static org.junit.Assert.assertEquals;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.models.StoreProduct;
import com.obralix.iap.RCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RCManagerTest {
    private final List<String> fetched = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();

    @Test
    public void fetchedProductIsBought() throws Exception {
        RCManager manager = NativeCalls.start().get().mRCManager;
        Purchases.addStoreProductForTest("gems");
        Purchases.setStorePaysForTest(true);
        fetch(manager, "gems");
        // The product was fetched and the store pays, so the purchase answers 0.
        manager.purchaseProductWithId("gems", results::add);
        NativeCalls.idle();
        assertEquals(Collections.singletonList(0), results);
    }

    @Test
    public void purchaseResultCodes() throws Exception {
        RCManager manager = NativeCalls.start().get().mRCManager;
        Purchases.addStoreProductForTest("gems");
        // Called before any fetch, so it answers 4 at once without idling.
        manager.purchaseProductWithId("gems", results::add);
        // Only gems was added to the store, so coins is left out of the fetched list.
        fetch(manager, "gems", "coins");
        assertEquals(Collections.singletonList("gems"), fetched);

        manager.purchaseProductWithId("gems", results::add);
        NativeCalls.idle();
        Purchases.setStorePaysForTest(true);
        manager.purchaseProductWithId("gems", results::add);
        NativeCalls.idle();
        manager.purchaseProductWithId("gems", results::add);
        NativeCalls.idle();
        // Traced in call order: 4 before fetching, 1 when the store does not pay, 0 when it pays,
        // then 7 for buying the same product again.
        assertEquals(Arrays.asList(4, 1, 0, 7), results);
    }

    private void fetch(RCManager manager, String... ids) {
        manager.fetchProductsWithIds(Arrays.asList(ids), products -> {
            for (StoreProduct product : products) fetched.add(product.getId());
        });
        NativeCalls.idle();
    }
}
