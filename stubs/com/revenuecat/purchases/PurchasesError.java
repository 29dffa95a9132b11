// Stand-in for RevenueCat's PurchasesError.
package com.revenuecat.purchases;

public final class PurchasesError {
    /**
     * Keeps neither code nor message, unlike the real error, which exposes both.
     */
    public PurchasesError(PurchasesErrorCode code, String message) {
    }
}
