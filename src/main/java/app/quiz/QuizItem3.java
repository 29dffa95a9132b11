package app.quiz;

/**
 * One multiple-choice question (GMultiQuiz: a word and four translations to pick from) or one
 * sentence-building item (XQuizGrammarVerbs: its comma-separated words and the sentence).
 */
public final class QuizItem3 {
    public String sourceWord;
    public String baseWord;
    public String romanization;
    public String translation;
    public String feedback;
    public String hint;
    public String audioName;
    public String choiceA, choiceB, choiceC, choiceD;
    public String choiceWordA, choiceWordB, choiceWordC;
    /**
     * 1 selects choiceA and 4 selects choiceD.
     */
    public int correctChoice; // 1 to 4
    /**
     * For sentence items, words holds the comma-separated words and answer the sentence.
     */
    public String words;
    public String answer;
}
