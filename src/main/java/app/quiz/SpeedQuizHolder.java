package app.quiz;

import com.dalvivel.luvlingualanguages.GSpeedQuizV3;

/**
 * Holds the speed quiz that SpeedQuizClickListener2 acts on.
 */
public final class SpeedQuizHolder {
    public GSpeedQuizV3 quiz;
}
