package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static com.dalvivel.luvlingualanguages.PictureGamesJobsTest.shownScore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import app.quiz.FavoriteEntry;
import app.quiz.QuizItem3;
import app.quiz.QuizSetItem;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phrasebook, flash cards, phrase quizzes and grammar of the Thai build, from the main menu to their results. */
@RunWith(RobolectricTestRunner.class)
public class GrammarPhrasesJobsTest {

    /** The phrase set at this row of the phrases menu reached by this main menu tag. */
    static <T extends Activity> T openPhraseSet(MainActivity main, String tag, int row) {
        VCPhrasesMenu menu = open(tapMenu(main, tag));
        clickItem(menu.listView, row);
        return open(nextStarted(menu));
    }

    /** The sound pool reports these sounds loaded (the first set's phrases are p001-p005). */
    static void soundsLoaded(Activity screen, SoundPool pool, String... names) {
        for (String name : names) {
            // Loads are reported by raw resource id, looked up by name in the screen's package.
            shadowOf(pool).notifyResourceLoaded(screen.getResources().getIdentifier(name, "raw", screen.getPackageName()), true);
        }
    }

    /** Answers every question of a phrase quiz, the first one wrong and the others right; returns the results screen. */
    static Answers answerAll(GMultiQuiz quiz) {
        int[] buttons = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};
        for (int q = 0; q < quiz.questions.size(); q++) {
            int correct = ((QuizItem3) quiz.questions.get(q)).correctChoice;
            // correct % 4 maps choices 1-4 to another button (1→B, 4→A). correct - 1 is the right
            // button.
            click(quiz, buttons[q == 0 ? correct % 4 : correct - 1]);
            idle(1);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        return open(nextStarted(quiz));
    }

    @Test
    public void phraseBookPhrasesHeardGiveTheSetScore() {
        MainActivity main = startMain();
        VCPhrasesView book = openPhraseSet(main, "PhraseBook", 0);
        soundsLoaded(book, book.soundPool, "p001", "p002", "p003", "p004", "p005");
        for (int group = 0; group < 3; group++) {
            // Groups are clicked at their flat list positions. Three of five phrases heard saves
            // 60%.
            clickItem(book.listView, book.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        }
        click(book, R.id.iGoBack);
        assertEquals("pb1:60", prefs(book).getString("SCORES_PB", "").split(",")[0]);
        VCPhrasesMenu menu = open(tapMenu(main, "PhraseBook"));
        assertEquals("60%", ((QuizSetItem) menu.rows.get(0)).scoreText);
    }

    @Test
    public void flashCardsBrowsedAndAFavouriteSavedToFavsView() {
        MainActivity main = startMain();
        VCPhrasesView cards = openPhraseSet(main, "FlashCards", 1);
        // Only the card's first line, the phrase, is compared.
        assertEquals("ห้องน้ำอยู่ที่ไหน", ((TextView) cards.findViewById(R.id.tCard)).getText().toString().split("\n")[0]);
        click(cards, R.id.bSave);
        // Four Next taps from card 1 reach card 5, so all five are seen.
        for (int i = 0; i < 4; i++) click(cards, R.id.bNext);
        assertEquals("ฉันหลงทาง", ((TextView) cards.findViewById(R.id.tCard)).getText().toString().split("\n")[0]);
        click(cards, R.id.iGoBack);
        assertEquals("pb2:100", prefs(cards).getString("SCORES_FC", "").split(",")[1]);  // all 5 cards seen
        FavsView favs = open(tapMenu(main, "Favorites"));
        assertEquals(1, favs.favs.size());
        assertEquals("ph6", ((FavoriteEntry) favs.favs.get(0)).langId);
        assertEquals(1, favs.listView.getAdapter().getCount());
    }

    @Test
    public void listenQuizPlayedToItsSavedScore() {
        GMultiQuiz quiz = openPhraseSet(startMain(), "ListenQuiz", 0);
        tapDialog(R.id.bDismissI);
        soundsLoaded(quiz, quiz.soundPool, "a_correct", "a_wrong", "p001", "p002", "p003", "p004", "p005");
        click(quiz, R.id.bListen);
        String heard = ((QuizItem3) quiz.questions.get(0)).audioName;
        // Listen plays the first question's audioName.
        assertEquals(true, shadowOf(quiz.soundPool).wasResourcePlayed(quiz.getResources().getIdentifier(heard, "raw", quiz.getPackageName())));
        Answers answers = answerAll(quiz);
        // Five questions with one wrong: 4/5 = 80%.
        assertEquals("80%", shownScore());
        assertEquals("pb1:80", prefs(answers).getString("SCORES_LQ", "").split(",")[0]);
    }

    @Test
    public void grammarLessonsOpenTheirRuleAndExample() {
        XMenuGrammar menu = open(tapMenu(startMain(), "Grammar"));
        ListView list = menu.findViewById(R.id.listView);
        // Rows 0-5 open lessons and row 6 is locked.
        assertEquals(7, list.getAdapter().getCount());
        clickItem(list, 1);
        XGrammarPlain lesson = open(nextStarted(menu));
        assertEquals("Questions with ไหม", ((TextView) lesson.findViewById(R.id.tTitle)).getText().toString());
        assertEquals("Rule:\nAdd ไหม (mai) at the end of a statement to make a yes/no question.", ((TextView) lesson.findViewById(R.id.tInfo)).getText().toString());
        assertEquals("Example:\nคุณหิวไหม (khun hǐu mǎi) - Are you hungry?", ((TextView) lesson.findViewById(R.id.tExample)).getText().toString());
    }

    @Test
    public void lockedGrammarLessonsOpenThePremiumScreenWhileUnpaid() {
        XMenuGrammar menu = open(tapMenu(startMain(), "Grammar"));
        ListView list = menu.findViewById(R.id.listView);
        clickItem(list, 5);
        assertEquals(XGrammarPlain.class.getName(), nextStarted(menu).getComponent().getClassName());
        clickItem(list, 6);
        assertEquals(VCUpgrade.class.getName(), nextStarted(menu).getComponent().getClassName());
        // Opening the premium screen does not set the paid flag.
        assertEquals(false, prefs(menu).getBoolean("DALVIVEL", false));
    }

    @Test
    public void lockedPhraseSetsOpenThePremiumScreenWhileUnpaid() {
        VCPhrasesMenu menu = open(tapMenu(startMain(), "PhraseBook"));
        // Rows up to 6 open phrase sets and row 7 is locked.
        clickItem(menu.listView, 6);
        assertEquals(VCPhrasesView.class.getName(), nextStarted(menu).getComponent().getClassName());
        clickItem(menu.listView, 7);
        assertEquals(VCUpgrade.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void flashCardsKeepTheBestScoreAndAFavouriteCanBeRemovedAgain() {
        MainActivity main = startMain();
        VCPhrasesView cards = openPhraseSet(main, "FlashCards", 0);
        for (int i = 0; i < 2; i++) click(cards, R.id.bNext);
        click(cards, R.id.bSave);
        click(cards, R.id.iGoBack);
        // Two Next taps from card 1 show 3 of 5 cards: 60%.
        assertEquals("pb1:60", prefs(cards).getString("SCORES_FC", "").split(",")[0]);  // 3 of 5 cards seen
        cards = openPhraseSet(main, "FlashCards", 0);
        click(cards, R.id.bNext);
        click(cards, R.id.iGoBack);
        // One Next shows 2 of 5 (40%), below 60, so 60 is kept.
        assertEquals("pb1:60", prefs(cards).getString("SCORES_FC", "").split(",")[0]);
        cards = openPhraseSet(main, "FlashCards", 0);
        for (int i = 0; i < 2; i++) click(cards, R.id.bNext);
        assertEquals(true, cards.saved);  // the card saved on the first visit shows as saved
        // Save on an already saved card removes it, leaving no favourites.
        click(cards, R.id.bSave);
        assertEquals(0, ((FavsView) open(tapMenu(main, "Favorites"))).favs.size());
    }

    @Test
    public void multiQuizHintShowsTheFirstLetterAndALowerResultKeepsTheBest() {
        MainActivity main = startMain();
        // A seeded best of 100 must survive the lower 80 played below.
        prefs(main).edit().putString("SCORES_MQ", "pb1:100,pb2:0").commit();
        GMultiQuiz quiz = openPhraseSet(main, "MultiQuiz", 0);
        tapDialog(R.id.bDismissI);
        click(quiz, R.id.bHint);
        QuizItem3 first = (QuizItem3) quiz.questions.get(0);
        // After a hint, the hint button shows the translation's first letter.
        assertEquals(first.translation.substring(0, 1), ((TextView) quiz.findViewById(R.id.bHint)).getText().toString());
        Answers answers = answerAll(quiz);
        assertEquals("80%", shownScore());
        assertEquals("pb1:100", prefs(answers).getString("SCORES_MQ", "").split(",")[0]);
    }
}
