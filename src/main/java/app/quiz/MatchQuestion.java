package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One matching question: a text and three answers to pick from, one of them right.
 */
public final class MatchQuestion {

    public String question;
    public String answer;
    public String optionA;
    public String optionB;
    public String optionC;

    /**
     * Builds one question per entry of list, in random order: the entry's questionKey value asks,
     * its answerKey value is the answer, and the answerKey values of two other random entries are
     * the wrong options. The list needs at least three entries.
     */
    public static ArrayList buildQuestions(ArrayList list, String questionKey, String answerKey) {
        ArrayList questions = new ArrayList();
        for (int ix = 0; ix < list.size(); ++ix) {
            HashMap entry = (HashMap) list.get(ix);
            // This is a copy, so removing and shuffling leave the caller's list untouched.
            ArrayList others = new ArrayList(list);
            others.remove(entry);
            Collections.shuffle(others);

            ArrayList options = new ArrayList();
            // With fewer than three entries, one of these gets throws IndexOutOfBoundsException.
            options.add(((HashMap) others.get(0)).get(answerKey));
            options.add(((HashMap) others.get(1)).get(answerKey));
            options.add(entry.get(answerKey));
            // Shuffling keeps the right answer from always being the third option.
            Collections.shuffle(options);

            MatchQuestion data = new MatchQuestion();
            data.question = (String) entry.get(questionKey);
            data.answer = (String) entry.get(answerKey);
            data.optionA = (String) options.get(0);
            data.optionB = (String) options.get(1);
            data.optionC = (String) options.get(2);
            questions.add(data);
        }
        Collections.shuffle(questions);
        return questions;
    }
}
