/*
 * RevenueCat customer-info callback for MainActivity that checks the all_access_android
 * entitlement. Kind 0 copies the entitlement's active state into the activity flag when the
 * entitlement exists. Any other kind sets the flag to true only when the entitlement is active,
 * and otherwise opens the VCUpgrade screen.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.MainActivity;
import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MainActivityPurchaseCallback implements ReceiveCustomerInfoCallback {
    public final int kind;
    public final MainActivity activity;

    public MainActivityPurchaseCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onError(PurchasesError purchasesError) {
    }

    @Override
    public final void onReceived(CustomerInfo customerInfo) {
        int kind = this.kind;
        MainActivity activity = this.activity;

        switch (kind) {
            case 0:
                // When the entitlement is missing, kind 0 leaves the flag as it was rather than
                // clearing it.
                if (customerInfo.getEntitlements().get("all_access_android") != null) {
                    MainActivity.setDalvivelFlag(activity, customerInfo.getEntitlements().get("all_access_android").isActive());
                }
                break;
            default:
                // A missing entitlement and an inactive one both lead to the upgrade screen.
                if (customerInfo.getEntitlements().get("all_access_android") != null &&
                        customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    MainActivity.setDalvivelFlag(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VCUpgrade.class));
                    activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
        }
    }
}
