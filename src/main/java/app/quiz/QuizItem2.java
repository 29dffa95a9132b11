package app.quiz;

/**
 * One kanji quiz question: the word with its kanji, reading and translation, four shuffled
 * choices and the correct one.
 */
public final class QuizItem2 {
    public String word;
    public String kanji;
    public String reading;
    public String translation;
    /**
     * Holds whichever of choice1 to choice4 is correct.
     */
    public String answer;
    public String choice1, choice2, choice3, choice4;
}
