package quiz;

import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.List;

/**
 * Fills the upgrade screen's monthly, annual and lifetime buttons with the prices of packages 0, 1
 * and 2 of the "default_android" offering, the same packages the buttons buy. Without that
 * offering, or on an error, the screen shows its price error.
 */
public final class OfferingsCallback implements ReceiveOfferingsCallback {
    public final VCUpgrade upgrade;

    public OfferingsCallback(VCUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public final void onError(PurchasesError error) {
        // On any error the buttons get no prices, and the price error is shown instead.
        VCUpgrade.showPriceError(this.upgrade);
    }

    @Override
    public final void onReceived(Offerings offerings) {
        // A missing offering is handled like an error.
        if (offerings.get("default_android") == null) {
            VCUpgrade.showPriceError(this.upgrade);
            return;
        }
        // Assumes at least three packages in button order; fewer than three throws at get(2), and
        // a different order would show the wrong prices.
        List<com.revenuecat.purchases.Package> packages = offerings.get("default_android").getAvailablePackages();
        this.upgrade.monthlyButton.setText(packages.get(0).getProduct().getPrice().getFormatted());
        this.upgrade.annualButton.setText(packages.get(1).getProduct().getPrice().getFormatted());
        this.upgrade.lifetimeButton.setText(packages.get(2).getProduct().getPrice().getFormatted());
    }
}
