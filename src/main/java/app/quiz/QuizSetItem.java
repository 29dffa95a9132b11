/*
 * Turns raw quiz set rows and a saved score list into display items for the course list.
 * buildItems reads each row map by the keys "l", "t", "s", "u" and "p", and picks an icon key,
 * label and background name. It pairs each row with the score entry at the same index, and
 * setPrizeIcon turns that score into a prize drawable name. In "SpeedQuiz" mode scores are plain
 * counts with their own thresholds; in other modes they are percentages.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuizSetItem {
    public String backgroundRes;
    public String key;
    public int level;
    public String prizeRes;
    public String scoreLabel;
    public String scoreText;
    public int type;
    public String label;
    public String fileName;

    /**
     * Each row map must hold numeric strings under "l" and "t", or parseInt throws. Each scoreData
     * entry it reaches must contain a colon, because the score is the text after the first colon.
     */
    public static ArrayList buildItems(String mode, ArrayList rows, String[] scoreData) {
        String suffix;
        ArrayList items = new ArrayList();
        int scoreCount = scoreData.length;
        if (mode.equals("SpeedQuiz")) {
            suffix = "";
        } else {
            suffix = "%";
        }
        for (int i = 0; i < rows.size(); i++) {
            QuizSetItem item = new QuizSetItem();
            item.level = Integer.parseInt((String) ((HashMap) rows.get(i)).get("l"));
            item.type = Integer.parseInt((String) ((HashMap) rows.get(i)).get("t"));
            item.scoreLabel = (String) ((HashMap) rows.get(i)).get("s");
            ((HashMap) rows.get(i)).get("f");
            // Type 9 rows use the "p" value as their background, a fixed icon key, and a label
            // wrapped in tildes.
            if (Integer.parseInt((String) ((HashMap) rows.get(i)).get("t")) == 9) {
                item.label = "~" + ((HashMap) rows.get(i)).get("u") + "~";
                item.backgroundRes = (String) ((HashMap) rows.get(i)).get("p");
                item.key = "a_temp";
            } else {
                item.key = (String) ((HashMap) rows.get(i)).get("p");
                item.label = (String) ((HashMap) rows.get(i)).get("u");
                // Background colour cycles every two items
                int bgIndex = i % 8;
                if (bgIndex == 0 || bgIndex == 1) {
                    item.backgroundRes = "a_circle_p_l_sel";
                } else if (bgIndex == 2 || bgIndex == 3) {
                    item.backgroundRes = "a_circle_pp_l_sel";
                } else if (bgIndex == 4 || bgIndex == 5) {
                    item.backgroundRes = "a_circle_bx_l_sel";
                } else if (bgIndex == 6 || bgIndex == 7) {
                    item.backgroundRes = "a_circle_o_l_sel";
                }
            }
            // Rows past the end of scoreData get a zero score and the arrow icon. The empty mode
            // sends setPrizeIcon down the percentage scale, which gives the same arrow for zero.
            if (scoreCount <= i) {
                item.scoreText = "0" + suffix;
                item.setPrizeIcon("0", "");
            } else {
                // For example, the entry "3:80" outside "SpeedQuiz" mode gives scoreText "80%".
                String[] parts = scoreData[i].split(":");
                item.scoreText = parts[1] + suffix;
                item.setPrizeIcon(parts[1], mode);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * A score that is not a number counts as 0. In "SpeedQuiz" mode, 7 gives a_prize_strawberry
     * and 60 or more gives a_prize_gemturq. As a percentage, 80 gives a_prize_gemgreen and exactly
     * 100 gives a_prize_gemturq.
     */
    public final void setPrizeIcon(String scoreStr, String mode) {
        int score;
        try {
            score = Integer.parseInt(scoreStr);
        } catch (NumberFormatException e) {
            score = 0;
        }
        // A percentage above 100 keeps this default, since none of the branches below matches it.
        this.prizeRes = "a_icon_arrow";
        if (mode.equals("SpeedQuiz")) {
            if (score == 0) {
                this.prizeRes = "a_icon_arrow";
            } else if (score < 5) {
                this.prizeRes = "a_prize_grapes";
            } else if (score < 10) {
                this.prizeRes = "a_prize_strawberry";
            } else if (score < 15) {
                this.prizeRes = "a_prize_silvercup";
            } else if (score < 25) {
                this.prizeRes = "a_prize_goldcup";
            } else if (score < 35) {
                this.prizeRes = "a_prize_gemred";
            } else if (score < 45) {
                this.prizeRes = "a_prize_gemgreen";
            } else if (score < 60) {
                this.prizeRes = "a_prize_gempink";
            } else {
                this.prizeRes = "a_prize_gemturq";
            }
        } else if (score == 0) {
            this.prizeRes = "a_icon_arrow";
        } else if (score < 25) {
            this.prizeRes = "a_prize_grapes";
        } else if (score < 37) {
            this.prizeRes = "a_prize_strawberry";
        } else if (score < 50) {
            this.prizeRes = "a_prize_silvercup";
        } else if (score < 62) {
            this.prizeRes = "a_prize_goldcup";
        } else if (score < 75) {
            this.prizeRes = "a_prize_gemred";
        } else if (score < 87) {
            this.prizeRes = "a_prize_gemgreen";
        } else if (score < 100) {
            this.prizeRes = "a_prize_gempink";
        } else if (score == 100) {
            this.prizeRes = "a_prize_gemturq";
        }
    }
}
