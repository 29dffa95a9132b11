/*
 * Builds a quiz result: the total picks a title and subtitle by threshold, the score sets passed
 * and reached, and totals counted in thousands give the level before and after bumpScore.
 */
package app.quiz;

public final class Achievement{
    public final int total;
    public final String title;
    public final String subtitle;
    public boolean reached;
    public int threshold;
    public boolean passed;
    public final int levelBase; // level reached by the total
    public final boolean levelChanged; // advancing to another level of practice

    public Achievement(int total, int score, int bumpScore,
                String[] titles, String[] subtitles, int[] thresholds, boolean forDisplay, int index){
        this.total = total;

        if (!forDisplay){
            // Find the correct message for this score.
            index = 0;
            int lastThreshold = 0;
            // Stops at the first threshold the total does not exceed, so thresholds must ascend.
            // With {100, 500, 1000} and total 600, index ends at 1 and lastThreshold at 500; a
            // total of 100 or less keeps index 0 and lastThreshold 0.
            for (int i = 0; i < thresholds.length; i++){
                if (total > thresholds[i]){
                    lastThreshold = thresholds[i];
                    index = i;
                } else
                    break;
            }

            if (score == 0){
                passed = true;
                reached = true;
            }
            if (score - bumpScore < lastThreshold)
                passed = true;
            else
                passed = false;

            if (score >= lastThreshold)
                reached = true;
            else
                reached = false;
        } else {
            // Display mode uses the caller's index as given, so it must be valid for thresholds,
            // titles and subtitles.
            threshold = thresholds[index];
            if (score >= thresholds[index]){
                passed = true;
                reached = true;
            } else {
                passed = false;
                reached = false;
            }
        }

        // Levels below 1000 are clamped to 1. With total 2500 and bumpScore 800, quizLevel is 2
        // and startLevel is 1700/1000 = 1, so levelChanged is true.
        int quizLevel = total/1000;
        if (total < 1000)
            quizLevel = 1;

        int startLevel = (total-bumpScore)/1000;
        if (total-bumpScore < 1000)
            startLevel = 1;

        levelBase = quizLevel;

        if (startLevel==levelBase){
            levelChanged = false;
        } else
            levelChanged = true;

        this.title = titles[index];
        this.subtitle = subtitles[index];
    }
}
