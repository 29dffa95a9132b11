// Stand-in for Google Mobile Ads' AdError.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Drops code and message; the SDK's AdError keeps them.
     */
    public AdError(int code, String message) {
    }
}
