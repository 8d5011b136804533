// Stand-in for the RevenueCat SDK: a completed purchase (nothing here reads it).
package com.revenuecat.purchases.models;

public class StoreTransaction {
}
