// Stand-in for the RevenueCat SDK: an error answer from the store.
package com.revenuecat.purchases;

public class PurchasesError {
    private final PurchasesErrorCode code;
    private final String message;

    public PurchasesError(PurchasesErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public PurchasesErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
