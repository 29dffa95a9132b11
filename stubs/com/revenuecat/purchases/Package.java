// Stand-in for RevenueCat's Package: its product carries only a price.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;

public final class Package {
    private final StoreProduct product;

    Package(String identifier, Price price) {
        // The identifier is dropped, unlike the real Package.
        this.product = () -> price;
    }

    public StoreProduct getProduct() {
        return product;
    }
}
