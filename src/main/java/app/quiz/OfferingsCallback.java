/*
 * Starts a purchase once the offerings arrive. It takes the package at packageIndex from the
 * "default_android" offering and buys it for the VCUpgrade activity, with the result going to
 * PurchaseResultListener. When that offering is absent, nothing is bought.
 */
package app.quiz;

import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.List;

public final class OfferingsCallback implements ReceiveOfferingsCallback {
    public final VCUpgrade upgrade;
    public final int packageIndex;

    @Override
    public final void onError(final PurchasesError error) {
    }

    @Override
    public final void onReceived(final Offerings offerings) {
        if (offerings.get("default_android") != null) {
            final List<com.revenuecat.purchases.Package> packages = offerings.get("default_android").getAvailablePackages();
            // packageIndex must lie within the available packages or get throws
            // IndexOutOfBoundsException; for example, index 1 needs at least two packages.
            Purchases.getSharedInstance().purchase(new PurchaseParams.Builder(this.upgrade, packages.get(this.packageIndex)).build(), new PurchaseResultListener(this));
        }
    }

    public OfferingsCallback(final VCUpgrade vcUpgrade, final int n) {
        this.upgrade = vcUpgrade;
        this.packageIndex = n;
    }
}
