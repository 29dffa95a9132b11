// Stand-in for RevenueCat's StoreTransaction: never made, since the stand-in completes no purchase.
package com.revenuecat.purchases.models;

public final class StoreTransaction {
    private StoreTransaction() {
    }
}
