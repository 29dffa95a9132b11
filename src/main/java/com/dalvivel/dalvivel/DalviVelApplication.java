/*
 * Configures the RevenueCat Purchases singleton once, at application start, with the API key from
 * string resources, before any activity calls Purchases.getSharedInstance().
 */
package com.dalvivel.dalvivel;

import android.app.Application;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

public class DalviVelApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        PurchasesConfiguration config = new PurchasesConfiguration.Builder(
                this,
                getString(R.string.pr_api_key)
        ).build();
        Purchases.configure(config);
    }
}
