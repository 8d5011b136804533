// Stand-in for the RevenueCat SDK: the buyer's state after a purchase (nothing here reads it).
package com.revenuecat.purchases;

public class CustomerInfo {
}
