// Stand-in for RevenueCat's PurchasesErrorCode: only the code the stand-in answers with.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    StoreProblemError
}
