package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import app.quiz.QuizMenuItem;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Thai alphabet: letters, tones, the premium gate on late letters, and the alphabet quiz. */
@RunWith(RobolectricTestRunner.class)
public class AlphabetJobsTest {

    /** Plays the quiz set to its end dialog, answering right or wrong each time. */
    static AlphabetQuiz1 play(Intent setIntent, boolean right) {
        AlphabetQuiz1 quiz = open(setIntent);
        int[] buttons = {R.id.bAnswerA, R.id.bAnswerB, R.id.bAnswerC, R.id.bAnswerD};
        // Each answer opens a dialog that has to be dismissed before the next question.
        while (!quiz.quizFinished) {
            // correctIndex counts from 1. Index correctIndex % 4 is always a different button: 4
            // picks A, 1 picks B, and 3 picks D.
            click(quiz, buttons[right ? quiz.correctIndex - 1 : quiz.correctIndex % 4]);
            idle(2);
            ShadowDialog.getLatestDialog().findViewById(R.id.bDismissD).performClick();
        }
        idle(1);
        return quiz;
    }

    static String percentOfFirstSet(Intent quizMenuIntent) {
        AlphabetQuizMenu menu = open(quizMenuIntent);
        return ((QuizMenuItem) menu.listView.getAdapter().getItem(0)).percent;
    }

    @Test
    public void alphabetShowsALetterAndTheTones() {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        GridView grid = menu.findViewById(R.id.gridView);
        // 77 letters appear in the grid.
        assertEquals(77, grid.getAdapter().getCount());
        clickItem(grid, 1);
        String[] thai = menu.getResources().getStringArray(R.array.thai);
        // Grid position 1 shows entry 1 of both the letter and phonetics arrays, so the arrays and
        // the grid must stay in the same order.
        assertEquals(thai[1], dialogText(R.id.tDialog1));
        assertEquals(menu.getResources().getStringArray(R.array.phonetics)[1], dialogText(R.id.tDialog2));
        click(menu, R.id.bTones);
        assertEquals(menu.getString(R.string.thai_tones_ex), dialogText(R.id.tAlphabet));
    }

    @Test
    public void alphabetQuizPlayedToItsEndSavesTheScoreShownInTheQuizMenu() {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        click(menu, R.id.bQuiz);
        Intent quizMenuIntent = nextStarted(menu);
        AlphabetQuizMenu quizMenu = open(quizMenuIntent);
        assertEquals("Alphabet", quizMenu.titleView.getText().toString());
        // 24 quiz sets appear in the menu.
        assertEquals(24, quizMenu.listView.getAdapter().getCount());
        clickItem(quizMenu.listView, 0);
        AlphabetQuiz1 quiz = play(nextStarted(quizMenu), true);
        assertEquals("100%", dialogText(R.id.tScoreAQE));
        assertTrue(prefs(quiz).getString("scores_thq", "").startsWith("100,0,"));
        // The quiz menu is opened afresh, so the row shows the score as saved.
        assertEquals("100%", percentOfFirstSet(quizMenuIntent));
    }

    @Test
    public void lockedLetterOpensTheUpgradeUntilBoughtThenOpensItself() {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        GridView grid = menu.findViewById(R.id.gridView);
        // A locked letter opens the upgrade screen and no letter dialog, so the latest dialog must
        // stay the same one.
        Dialog before = ShadowDialog.getLatestDialog();
        clickItem(grid, 40);
        assertEquals(VCUpgrade.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertSame(before, ShadowDialog.getLatestDialog());
        try {
            // The entitlement is shared state, and finally clears it even when an assertion fails,
            // so other tests run without the purchase.
            Purchases.setEntitlementForTests("all_access_android", true);
            clickItem(grid, 40);
            // The first click after buying stores the unlock flag; the next click on the same
            // letter shows it.
            assertTrue(prefs(menu).getBoolean("DALVIVEL", false));
            clickItem((GridView) menu.findViewById(R.id.gridView), 40);
            assertEquals(menu.getResources().getStringArray(R.array.thai)[40], dialogText(R.id.tDialog1));
        } finally {
            Purchases.setEntitlementForTests("all_access_android", false);
        }
    }

    @Test
    public void aLowerOrZeroQuizScoreKeepsTheBestButEntersTheLastFiveScores() {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        click(menu, R.id.bQuiz);
        Intent quizMenuIntent = nextStarted(menu);
        AlphabetQuizMenu quizMenu = open(quizMenuIntent);
        clickItem(quizMenu.listView, 0);
        Intent setIntent = nextStarted(quizMenu);
        play(setIntent, true);
        AlphabetQuiz1 again = play(setIntent, false);
        assertEquals("0%", dialogText(R.id.tScoreAQE));
        // The last five scores keep the newest last: the set's 100 and then this 0 follow the
        // three earlier entries.
        assertEquals("20,30,40,100,0", prefs(again).getString(again.getString(R.string.sp_fivescores), ""));
        // The best score stays 100% after the 0, so the menu shows it.
        assertEquals("100%", percentOfFirstSet(quizMenuIntent));
    }

    /** The quiz of this set of the alphabet quiz menu, started from the main menu and kept under control. */
    static ActivityController<AlphabetQuiz1> startQuiz(int set) {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        click(menu, R.id.bQuiz);
        AlphabetQuizMenu quizMenu = open(nextStarted(menu));
        clickItem(quizMenu.listView, set);
        // The test keeps the controller so it can pause and resume the quiz.
        return Robolectric.buildActivity(AlphabetQuiz1.class, nextStarted(quizMenu)).setup();
    }

    @Test
    public void listenSetPlaysTheAskedLetterAfterTheAppIsLeftAndResumedInTheSecondRound() {
        ActivityController<AlphabetQuiz1> controller = startQuiz(2);
        AlphabetQuiz1 quiz = controller.get();
        int[] buttons = {R.id.bAnswerA, R.id.bAnswerB, R.id.bAnswerC, R.id.bAnswerD};
        String[] letters = quiz.getResources().getStringArray(R.array.thai_quiz);
        String[] clips = quiz.getResources().getStringArray(R.array.alphabet_audio_quiz);
        for (int i = 0; i < 10; i++) {
            // The quiz is left and resumed between the fifth and sixth questions, so the listen
            // checks below run after resume.
            if (i == 5) controller.pause().resume();
            if (i >= 5) {
                click(quiz, R.id.iListen);
                // thai_quiz and alphabet_audio_quiz are parallel arrays, so the asked letter's
                // index picks its clip.
                String clip = clips[Arrays.asList(letters).indexOf(quiz.answerWord)];
                assertTrue(clip, shadowOf(quiz.soundPool).wasResourcePlayed(quiz.getResources().getIdentifier(clip, "raw", quiz.getPackageName())));
                // Clearing the record makes each check see only the current question's clip.
                shadowOf(quiz.soundPool).clearPlayed();
            }
            click(quiz, buttons[quiz.correctIndex - 1]);
            idle(2);
            ShadowDialog.getLatestDialog().findViewById(R.id.bDismissD).performClick();
        }
    }

    @Test
    public void quizLeftAndResumedWhileAnAnswerIsShownGoesOnToItsEnd() {
        ActivityController<AlphabetQuiz1> controller = startQuiz(0);
        AlphabetQuiz1 quiz = controller.get();
        int[] buttons = {R.id.bAnswerA, R.id.bAnswerB, R.id.bAnswerC, R.id.bAnswerD};
        while (!quiz.quizFinished) {
            click(quiz, buttons[quiz.correctIndex - 1]);
            idle(2);
            // The quiz is left and resumed while the answer dialog is up, and that dialog must
            // still be there afterwards to dismiss.
            controller.pause().resume();
            assertTrue(tapDialog(R.id.bDismissD));
        }
        assertEquals("100%", dialogText(R.id.tScoreAQE));
    }
}
