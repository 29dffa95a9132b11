/*
 * Turns parallel lists of topic names and score strings into menu items, each with a percent label
 * and a prize icon name chosen from its score.
 */
package app.quiz;

import java.util.ArrayList;

public final class QuizMenuItem {
    public String name, percent, level;
    public String score;
    public String icon;
    public String circleIcon, menuIcon;

    public static ArrayList buildList(String[] topics, ArrayList scores) {
        ArrayList result = new ArrayList();
        int scoreArray_size = scores.size();
        for (int i = 0; i < topics.length; i++) {
            QuizMenuItem ci = new QuizMenuItem();
            ci.name = topics[i];
            String score = "";
            // If not all categories have score records ...
            if (scoreArray_size <= i) {
                ci.percent = "0%";
                score = "0";
            } else {
                // Entries in scores must be Strings; the cast throws otherwise.
                ci.percent = (String) scores.get(i) + "%";
                score = (String) scores.get(i);
            }
            ci.updateIcon(score);
            result.add(ci);
        }
        return result;
    }

    public final void updateIcon(String score) {
        int score_percent = 0;
        try {
            // Text that is not an integer counts as 0 and gets the arrow.
            score_percent = Integer.parseInt(score);
        } catch (NumberFormatException e) {}
        icon = "a_icon_arrow";
        // Bands run in steps of about an eighth: 40 gives silvercup, 99 gives gempink, and only
        // exactly 100 gives gemturq; a negative score falls in the under-25 band, and anything
        // above 100 keeps the arrow.
        if (score_percent == 0)
            icon = "a_icon_arrow";
        else if (score_percent < 25)
            icon = "a_prize_grapes";
        else if (score_percent < 37)
            icon = "a_prize_strawberry";
        else if (score_percent < 50)
            icon = "a_prize_silvercup";
        else if (score_percent < 62)
            icon = "a_prize_goldcup";
        else if (score_percent < 75)
            icon = "a_prize_gemred";
        else if (score_percent < 87)
            icon = "a_prize_gemgreen";
        else if (score_percent < 100)
            icon = "a_prize_gempink";
        else if (score_percent == 100)
            icon = "a_prize_gemturq";
        else return;
    }
}
