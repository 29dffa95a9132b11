package splash;

import android.app.Activity;

/**
 * Stand-in for the AndroidX splash-screen compat (androidx.core.splashscreen.SplashScreen, whose
 * installSplashScreen picks this implementation below API 31). The app declares no splash theme,
 * so installing leaves the activity as it is.
 */
public class SplashScreenCompat {
    public final Activity activity;

    public SplashScreenCompat(Activity activity) {
        this.activity = activity;
    }

    public void install() {
    }
}
