package splash;

import android.app.Activity;

/**
 * Stand-in for the API 31+ implementation of the AndroidX splash-screen compat; see
 * SplashScreenCompat.
 */
public class SplashScreenCompat31 extends SplashScreenCompat {
    public SplashScreenCompat31(Activity activity) {
        super(activity);
    }
}
