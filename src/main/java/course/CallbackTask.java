package course;

import com.dalvivel.luvlingualanguages.GCourseV1;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Ad load callback of GCourseV1: keeps the loaded interstitial, or clears it on failure. */
public final class CallbackTask extends InterstitialAdLoadCallback {
    public final GCourseV1 activity;
    public final int id;

    public CallbackTask(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // A failed load sets cloudSync to null, so it holds either the last loaded interstitial or
        // nothing and must be checked before use.
        this.activity.cloudSync = ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.cloudSync = null;
    }
}
