// Stand-in for an internal class of the Google Mobile Ads SDK (not the real library): a finished
// future; the app never reads it, so it keeps nothing. Only what the app calls.
package com.google.android.gms.internal.ads;

public class gh1 {

    gh1(Object value) {
    }
}
