package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Abstract with only static members, so it is never instantiated.
 */
public abstract class SoundPoolFactory {

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * maxStreams caps how many sounds play at once. A play beyond the cap stops a lower-priority
     * stream.
     */
    public static SoundPool create(AudioAttributes attributes, int maxStreams) {
        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(maxStreams)
                .build();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply() returns at once and writes to disk in the background. The value can be read back
        // from prefs immediately.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The name is looked up in the app's package through the first Resources, and the array is read
     * from the second.
     */
    public static String[] getStringArray(Context context, Resources lookup, String name, String type, Resources res) {
        // An unknown name gives id 0, and getStringArray then throws Resources.NotFoundException.
        return res.getStringArray(lookup.getIdentifier(name, type, context.getPackageName()));
    }

    /**
     * Takes a value and does nothing with it.
     */
    public static void consume(Object o) {
    }
}
