// Stand-in for RevenueCat's CustomerInfo: lists only the entitlements a test has set (none in the app).
package com.revenuecat.purchases;

import java.util.HashMap;
import java.util.Map;

public final class CustomerInfo {
    private final EntitlementInfos entitlements;

    CustomerInfo(Map<String, Boolean> activeByIdentifier) {
        Map<String, EntitlementInfo> all = new HashMap<>();
        for (Map.Entry<String, Boolean> entry : activeByIdentifier.entrySet()) {
            all.put(entry.getKey(), new EntitlementInfo(entry.getValue()));
        }
        entitlements = new EntitlementInfos(all);
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
