// Stand-in for an internal class of the Google Mobile Ads SDK (not the real library): future
// helpers. Only what the app calls.
package com.google.android.gms.internal.ads;

public final class zg1 {

    /** A future that already holds the value. */
    public static gh1 b(Object value) {
        return new gh1(value);
    }
}
