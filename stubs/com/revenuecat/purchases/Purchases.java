// Stand-in for RevenueCat's Purchases (com.revenuecat.purchases), which cannot be had here. It answers
// unpaid: no entitlement is active, a purchase fails and a restore finds nothing. Only a test's own call
// to setEntitlementForTests makes an entitlement appear. Callbacks come later on the main looper, as
// the real SDK's do.
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.HashMap;
import java.util.Map;

public final class Purchases {
    private static Purchases sharedInstance;
    private static final Map<String, Boolean> testEntitlements = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases() {
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        // Gives null until configure has run, unlike the real SDK, which throws.
        return sharedInstance;
    }

    /** For tests only (the app never calls it): makes the entitlement active, or takes it away again. */
    public static void setEntitlementForTests(String identifier, boolean active) {
        if (active) {
            testEntitlements.put(identifier, true);
        } else {
            testEntitlements.remove(identifier);
        }
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        mainHandler.post(() -> callback.onReceived(new CustomerInfo(testEntitlements)));
    }

    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        mainHandler.post(() -> callback.onReceived(new CustomerInfo(testEntitlements)));
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        mainHandler.post(() -> callback.onReceived(new Offerings()));
    }

    /** No store here: every purchase ends in a store error, and no entitlement becomes active. */
    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        mainHandler.post(() -> callback.onError(new PurchasesError(PurchasesErrorCode.StoreProblemError,
                "Purchases are not available in this build."), false));
    }
}
