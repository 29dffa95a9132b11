// Stand-in for RevenueCat's Offerings: one offering, "default_android", with a monthly, an annual and a
// lifetime package in that order, at made-up prices.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.Price;

import java.util.Arrays;

public final class Offerings {
    private final Offering defaultOffering = new Offering("default_android", Arrays.asList(
            new Package("$rc_monthly", new Price("$1.99")),
            new Package("$rc_annual", new Price("$9.99")),
            new Package("$rc_lifetime", new Price("$19.99"))));

    public Offering get(String identifier) {
        return defaultOffering.getIdentifier().equals(identifier) ? defaultOffering : null;
    }
}
