// Stand-in for the RevenueCat SDK: how much the SDK logs.
package com.revenuecat.purchases;

public enum LogLevel {
    DEBUG
}
