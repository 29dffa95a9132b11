/*
 * Click listener for the VCUpgrade screen; the mode fixed at construction picks the action. Modes
 * 0 to 2 handle dialog dismissal and back navigation. Modes 3 to 5 request RevenueCat offerings
 * with an OfferingsCallback tagged 0, 1 or 2. Mode 6 restores purchases through a PurchaseCallback
 * tagged 8. Any other mode opens the privacy screen.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.PrivacyAct;
import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

public final class VCUpgradeClickListener implements View.OnClickListener {

    public final int mode;
    public final VCUpgrade upgrade;

    public VCUpgradeClickListener(VCUpgrade upgrade, int mode) {
        this.mode = mode;
        this.upgrade = upgrade;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The dialog is closed before leaving, and the left/right slide mirrors the
                // forward transition used when opening the privacy screen.
                upgrade.dialog.dismiss();
                VCUpgrade.goBack(upgrade);
                upgrade.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            case 1:
                upgrade.dialog.dismiss();
                break;
            case 2:
                upgrade.onBackPressed();
                break;
            case 3:
                int ZERO = VCUpgrade.ZERO;
                upgrade.getClass();
                // Offerings arrive asynchronously. The result is handled by OfferingsCallback,
                // which receives the screen and the index 0.
                Purchases.getSharedInstance().getOfferings(new OfferingsCallback(upgrade, 0));
                break;
            case 4:
                int ONE = VCUpgrade.ZERO;
                upgrade.getClass();
                Purchases.getSharedInstance().getOfferings(new OfferingsCallback(upgrade, 1));
                break;
            case 5:
                int TWO = VCUpgrade.ZERO;
                upgrade.getClass();
                Purchases.getSharedInstance().getOfferings(new OfferingsCallback(upgrade, 2));
                break;
            case 6:
                int THREE = VCUpgrade.ZERO;
                upgrade.getClass();
                // Restore uses the shared Purchases instance, and its outcome goes to
                // PurchaseCallback with code 8.
                Purchases.getSharedInstance().restorePurchases(new PurchaseCallback(upgrade, 8));
                break;
            // Reached for mode 7 and any value outside 0 to 6.
            default:
                int FOUR = VCUpgrade.ZERO;
                upgrade.getClass();
                upgrade.startActivity(new Intent(upgrade, PrivacyAct.class));
                upgrade.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
        }
    }
}
