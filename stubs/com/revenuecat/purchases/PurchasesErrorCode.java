// Stand-in for the RevenueCat SDK: the kinds of error the stand-in store answers with.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    ProductAlreadyPurchasedError,
    PurchaseCancelledError
}
