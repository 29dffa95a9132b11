// Stand-in for RevenueCat's StoreProduct: only its price.
package com.revenuecat.purchases.models;

public interface StoreProduct {
    Price getPrice();
}
