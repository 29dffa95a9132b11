// Stand-in for RevenueCat's PurchaseParams: holds the package to buy.
package com.revenuecat.purchases;

import android.app.Activity;

public final class PurchaseParams {
    public final Package packageToPurchase;

    private PurchaseParams(Package packageToPurchase) {
        this.packageToPurchase = packageToPurchase;
    }

    public static final class Builder {
        private final Package packageToPurchase;

        public Builder(Activity activity, Package packageToPurchase) {
            this.packageToPurchase = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(packageToPurchase);
        }
    }
}
