// Stand-in for Google Mobile Ads' InitializationStatus: no adapter is reported.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
