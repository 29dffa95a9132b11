package helpers;

import com.dalvivel.luvlingualanguages.GEasyCourse;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Ad load callback of GEasyCourse: keeps the loaded interstitial, or clears it on failure. */
public final class CallbackTask extends InterstitialAdLoadCallback {
    public final GEasyCourse activity;
    public final int id;

    public CallbackTask(GEasyCourse activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // Replaces any earlier ad, so the activity holds only the most recently loaded
        // interstitial.
        this.activity.interstitialAd = ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // After a failed load the activity holds no ad until a later load succeeds.
        this.activity.interstitialAd = null;
    }
}
