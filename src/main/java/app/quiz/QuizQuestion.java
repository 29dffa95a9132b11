/*
 * Holds one three-option quiz question and builds a shuffled set of them from a list of word maps.
 * For each of the first four entries (two in audio modes 3 and 4), buildQuestions picks two other
 * random entries and mixes them with the current one. It then records which option position holds
 * the entry whose "u" key matches. Readings are copied only in modes 2, 4 and 6, and the phrase
 * only in modes 1 and 2.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class QuizQuestion {

    /**
     * Fields are filled from single-letter map keys: texts from "b", readings from "r", keys from
     * "u", the image from "i" and the phrase from "p".
     */
    public String questionText;
    public String questionReading;
    public String questionKey;
    public String questionImage;
    public String correctAnswer;
    public String questionPhrase;
    public String option1Text;
    public String option2Text;
    public String option3Text;
    public String option1Reading;
    public String option2Reading;
    public String option3Reading;
    public String option1Key;
    public String option2Key;
    public String option3Key;

    /**
     * The list needs at least as many entries as questions built, and at least three, so that two
     * distractors remain after the current one is removed.
     */
    public static ArrayList buildQuestions(ArrayList list, int audioMode) {

        ArrayList questions = new ArrayList();

        int Test_Q_Count = 4;
        if (audioMode == 3 || audioMode == 4) Test_Q_Count = 2;

        // Set Questions
        for (int ix = 0; ix < Test_Q_Count; ++ix) {

            ArrayList quizlist = new ArrayList();

            for (int jx = 0; jx < list.size(); ++jx)
                quizlist.add((HashMap) list.get(jx));

            // Two random other entries plus the current one make the three options.
            quizlist.remove(list.get(ix));
            Collections.shuffle(quizlist);
            // Example: with four entries, 3 remain after removing the current one, removing from
            // index 2 onward leaves 2, and adding the current one back gives the three options.
            quizlist.subList(2, quizlist.size()).clear();

            quizlist.add((HashMap) list.get(ix));
            Collections.shuffle(quizlist);

            // Option 1 is assumed unless position 2 or 3 holds the matching key. Example: if the
            // current entry was shuffled to index 2, the answer is "3".
            String mCorrect = "1";
            if (((String) ((HashMap) quizlist.get(1)).get("u")).equals(((HashMap) list.get(ix)).get("u")))
                mCorrect = "2";
            else if (((String) ((HashMap) quizlist.get(2)).get("u")).equals(((HashMap) list.get(ix)).get("u")))
                mCorrect = "3";

            QuizQuestion data = new QuizQuestion();

            data.questionText = (String) ((HashMap) list.get(ix)).get("b");
            String detail = (String) ((HashMap) list.get(ix)).get("d");
            if (audioMode == 2 || audioMode == 4 || audioMode == 6)
                data.questionReading = (String) ((HashMap) list.get(ix)).get("r");
            data.questionKey = (String) ((HashMap) list.get(ix)).get("u");
            String altText = (String) ((HashMap) list.get(ix)).get("a");
            data.questionImage = (String) ((HashMap) list.get(ix)).get("i");
            data.correctAnswer = mCorrect;
            if (audioMode == 1 || audioMode == 2)
                data.questionPhrase = (String) ((HashMap) list.get(ix)).get("p");
            data.option1Text = (String) ((HashMap) quizlist.get(0)).get("b");
            data.option2Text = (String) ((HashMap) quizlist.get(1)).get("b");
            data.option3Text = (String) ((HashMap) quizlist.get(2)).get("b");
            if (audioMode == 2 || audioMode == 4 || audioMode == 6) {
                data.option1Reading = (String) ((HashMap) quizlist.get(0)).get("r");
                data.option2Reading = (String) ((HashMap) quizlist.get(1)).get("r");
                data.option3Reading = (String) ((HashMap) quizlist.get(2)).get("r");
            }
            data.option1Key = (String) ((HashMap) quizlist.get(0)).get("u");
            data.option2Key = (String) ((HashMap) quizlist.get(1)).get("u");
            data.option3Key = (String) ((HashMap) quizlist.get(2)).get("u");

            questions.add(data);
        }

        // The final shuffle breaks the link between question order and list order.
        Collections.shuffle(questions);

        return questions;
    }

}
