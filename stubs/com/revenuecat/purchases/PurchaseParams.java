// Stand-in for RevenueCat's PurchaseParams: the stand-in buys nothing, so it keeps no package.
package com.revenuecat.purchases;

import android.app.Activity;

public final class PurchaseParams {
    public static final class Builder {
        public Builder(Activity activity, Package packageToPurchase) {
        }

        public PurchaseParams build() {
            return new PurchaseParams();
        }
    }
}
