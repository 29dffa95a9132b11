package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * One multiple-choice question: the correct item, its shuffled choices and the answer's position
 * in them.
 */
public final class QuestionChoices {

    public int answerIndex; // 0-3

    public QuizItem question;
    public ArrayList choices;

    // build list of questions and choices
    public static ArrayList buildSet(ArrayList level, int questionSize) {
        // split items by type; only type "0" items are used
        ArrayList text = new ArrayList();
        ArrayList non_text = new ArrayList();

        for (int i = 0; i < level.size(); i++) {
            if (((QuizItem) level.get(i)).type.equals("0")) {
                text.add((QuizItem) level.get(i));
            } else {
                non_text.add((QuizItem) level.get(i));
            }
        }

        // compile all questions
        ArrayList all = new ArrayList();

        // Size 2 gives 4+8+8 = 20 questions; any other size gives 3+3+3 = 9, rising from 2 to 4
        // choices and back to 3.
        if (questionSize == 2) { // size: 20
            all.addAll(QuestionChoices.makeChoices(text, 4, 2));
            all.addAll(QuestionChoices.makeChoices(text, 8, 4));
            all.addAll(QuestionChoices.makeChoices(text, 8, 3));

        } else { // size: 9
            all.addAll(QuestionChoices.makeChoices(text, 3, 2));
            all.addAll(QuestionChoices.makeChoices(text, 3, 4));
            all.addAll(QuestionChoices.makeChoices(text, 3, 3));
        }

        return all;
    }

    // build questions and answers using given quiz items
    public static ArrayList makeChoices(ArrayList qItems, int questionSize, int choiceSize) {
        ArrayList Qs = new ArrayList();

        // build question list
        Collections.shuffle(qItems); // scramble quiz items

        // Questions come from the first questionSize shuffled items, so within one call no item
        // repeats as a question.
        for (int i = 0; i < questionSize; i++) {
            // create choices list using all other list items
            ArrayList list_remove = new ArrayList(qItems);

            // create current question
            QuizItem single = (QuizItem) qItems.get(i);
            // remove question from choices list
            list_remove.remove(single);
            // scramble choices list
            Collections.shuffle(list_remove);
            // select answer index
            int answerIndex = new Random().nextInt(choiceSize);

            // find requested number of choices
            ArrayList choices = new ArrayList();

            // Only choice sizes 2, 3 and 4 fill the list; any other size leaves choices empty
            // while answerIndex still points into it.
            if (choiceSize == 2) { // select 1 from list_remove
                // create choices with answerIndex as correct answer
                if (answerIndex == 0) { // answer first
                    choices.add(0, single);
                    choices.add(1, (QuizItem) list_remove.get(0));

                } else { // answer second
                    choices.add(0, (QuizItem) list_remove.get(0));
                    choices.add(1, single);
                }

            } else if (choiceSize == 3) { // select 2 from list_remove
                if (answerIndex == 0) { // answer first
                    choices.add(0, single);
                    choices.add(1, (QuizItem) list_remove.get(0));
                    choices.add(2, (QuizItem) list_remove.get(1));

                } else { // incorrect answer first
                    choices.add(0, (QuizItem) list_remove.get(0));

                    if (answerIndex == 1) { // answer second
                        choices.add(1, single);
                        choices.add(2, (QuizItem) list_remove.get(1));

                    } else { // answer third
                        choices.add(1, (QuizItem) list_remove.get(1));
                        choices.add(2, single);
                    }
                }

            } else if (choiceSize == 4) { // select 3 from list_remove
                if (answerIndex == 0) { // answer first
                    choices.add(0, single);
                    choices.add(1, (QuizItem) list_remove.get(0));
                    choices.add(2, (QuizItem) list_remove.get(1));
                    choices.add(3, (QuizItem) list_remove.get(2));

                } else { // incorrect answer first
                    choices.add(0, (QuizItem) list_remove.get(0));

                    if (answerIndex == 1) { // answer second
                        choices.add(1, single);
                        choices.add(2, (QuizItem) list_remove.get(1));
                        choices.add(3, (QuizItem) list_remove.get(2));

                    } else { // answer third/fourth
                        choices.add(1, (QuizItem) list_remove.get(1));

                        if (answerIndex == 2) { // answer third
                            choices.add(2, single);
                            choices.add(3, (QuizItem) list_remove.get(2));

                        } else { // answer fourth
                            choices.add(2, (QuizItem) list_remove.get(2));
                            choices.add(3, single);
                        }
                    }
                }
            }

            // add question to list
            QuestionChoices qitem = new QuestionChoices();
            qitem.question = single; // correct answer
            qitem.answerIndex = answerIndex; // 0-3
            qitem.choices = choices;

            Qs.add(qitem);
        }

        return Qs;
    }
}
