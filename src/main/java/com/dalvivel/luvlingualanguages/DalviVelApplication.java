/*
 * Configures the RevenueCat Purchases SDK once when the app process starts, using the iap_id
 * string resource.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Application;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.silvermoonapps.learnfunthailanguage.R;

public class DalviVelApplication extends Application {

	@Override
	public final void onCreate() {
		super.onCreate();
		Purchases.configure(new PurchasesConfiguration
				.Builder(this, getString(R.string.iap_id))
				.build());
	}
}
