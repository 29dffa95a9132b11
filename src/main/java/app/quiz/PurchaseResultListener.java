/*
 * Receives the result of a purchase from the purchases library. When it completes with the
 * "all_access_android" entitlement active, the upgrade screen held by upgradeHost is marked
 * purchased; errors and user cancels are ignored.
 */
package app.quiz;

import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreTransaction;

public final class PurchaseResultListener implements PurchaseCallback {
    public final OfferingsCallback upgradeHost;
    public PurchaseResultListener(OfferingsCallback upgradeHost) {
        this.upgradeHost = upgradeHost;
    }
    @Override
    public final void onCompleted(StoreTransaction purchase, CustomerInfo customerInfo) {
        if (customerInfo.getEntitlements().get("all_access_android").isActive()) {
            VCUpgrade.markPurchased(upgradeHost.upgrade);
        }
    }
    @Override
    public final void onError(PurchasesError error, boolean userCancelled) {
    }
}
