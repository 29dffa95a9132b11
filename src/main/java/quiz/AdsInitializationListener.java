package quiz;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener given to MobileAds.initialize in MainActivity; the app does nothing when the ads SDK has
 * finished starting.
 */
public final class AdsInitializationListener implements OnInitializationCompleteListener {
    /**
     * The status is ignored, so a failed start of the ads SDK goes unnoticed here.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
