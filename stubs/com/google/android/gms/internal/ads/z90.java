// Stand-in for an internal class of the Google Mobile Ads SDK (not the real library): a result
// future paired with a code, which the app never reads. Only what the app calls.
package com.google.android.gms.internal.ads;

public class z90 {

    public z90(gh1 result, int code) {
    }
}
