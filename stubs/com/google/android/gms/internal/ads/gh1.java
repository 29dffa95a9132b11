// Stand-in for an internal class of the Google Mobile Ads SDK (not the real library): a future that
// already holds its value. Only what the app calls.
package com.google.android.gms.internal.ads;

public class gh1 {

    final Object value;

    gh1(Object value) {
        this.value = value;
    }
}
