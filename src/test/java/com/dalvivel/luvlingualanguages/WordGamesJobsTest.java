/*
 * Robolectric tests that play each word game of the Thai build from the main menu, using the
 * AppTestSupport helpers to start screens, tap views and dialogs, idle and read saved preferences.
 * The quiz tests follow one path: a grid menu set, then the QuizIntro word preview, then the game,
 * then the Answers screen, where the score dialog and the stored score string are checked. The
 * WordGuess tests read the game's answer word and buttons to solve or miss on purpose. The
 * BatWords test gives the game view a proxied SurfaceHolder so its loop thread can draw, then
 * waits for the game to finish.
 */
package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import app.quiz.GameLoopView;
import com.dalvivel.learnlanguagesluvlingua.PicQuiz;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Word games of the Thai build, each played from the main menu to its result. */
@RunWith(RobolectricTestRunner.class)
public class WordGamesJobsTest {

    /** Taps the enabled button showing this text. */
    static void tapText(Button[] buttons, String text) {
        // Buttons are scanned in array order and only the first one that is enabled, visible and
        // has exactly this text is clicked.
        for (Button b : buttons) {
            if (b.isEnabled() && b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text)) {
                b.performClick();
                idle(1);
                return;
            }
        }
        // Reached only when no button qualifies, so a letter that cannot be entered fails the test
        // here instead of leaving the word half spelled.
        fail("no button " + text);
    }

    /** From a grid menu's set through the word preview to the spelling game; spells 8 words, the first `wrong` left empty. */
    static Answers playWriteQuiz(QuizGridMenu menu, int wrong) {
        // Set 0 of the grid is always the one played.
        clickItem(menu.gridView, 0);
        QuizIntro intro = open(nextStarted(menu));
        click(intro, R.id.bNext);
        WriteQuiz quiz = open(nextStarted(intro));
        tapDialog(R.id.bDismissI);
        for (int round = 0; round < 8; round++) {
            // Rounds before `wrong` enter no letters. With wrong = 1, round 0 is left empty and
            // rounds 1 to 7 are spelled, so 7 of 8 are right: 87.5, shown as 87%.
            if (round >= wrong) for (char letter : quiz.d_word.toCharArray()) tapText(quiz.bothID, String.valueOf(letter));
            // Skip is pressed every round, also after a full spelling, to move on to the next
            // word.
            click(quiz, R.id.bSkip);
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        return open(nextStarted(quiz));
    }

    @Test
    public void memoryGameHardPlayedToItsScore() {
        QuizGridMenu menu = open(tapMenu(startMain(), "MemoryGame"));
        click(menu, R.id.bHard);
        clickItem(menu.gridView, 1);
        QuizIntro intro = open(nextStarted(menu));
        click(intro, R.id.bNext);
        MemoryGame game = open(nextStarted(intro));
        tapDialog(R.id.bDismissI);
        GridView grid = game.findViewById(R.id.gridView);
        // Each grid position is mapped to the "pos" value of its deck entry, so two positions with
        // the same value form a pair.
        int[] pairOf = new int[game.deck.size()];
        for (int pos = 0; pos < pairOf.length; pos++) pairOf[pos] = Integer.parseInt((String) ((HashMap<?, ?>) game.deck.get(pos)).get("pos"));
        // Positions 0 and 1 may hold the same pair. In that case position 2 is taken, which must
        // belong to another pair, so the first two clicks are always a mismatch.
        int other = pairOf[0] == pairOf[1] ? 2 : 1;
        clickItem(grid, 0);
        clickItem(grid, other);
        idle(2);
        tapDialog(R.id.iDismissM);
        idle(2);
        for (int pair = 0; pair < game.pairCount; pair++) {
            // Both positions of each pair are clicked one after the other, so every later turn is
            // a match.
            for (int pos = 0; pos < pairOf.length; pos++) if (pairOf[pos] == pair) clickItem(grid, pos);
            idle(2);
            tapDialog(R.id.iDismissM);
        }
        idle(2);
        // The single mismatch before the loop is the only chance used.
        assertEquals(11, game.chances);
        assertEquals("100%", dialogText(R.id.tScore));
        assertEquals("0,100,0", prefs(game).getString("scores_mg", ""));
    }

    @Test
    public void writeQuizPlayedToItsScore() {
        Answers answers = playWriteQuiz(open(tapMenu(startMain(), "WriteQuiz")), 1);
        assertEquals("87%", dialogText(R.id.tScore));
        assertEquals("87,0,0", prefs(answers).getString("scores_wq1", ""));
        assertEquals(8, answers.answerRows.size());
    }

    /** From a grid menu's set through the word preview to the picture quiz; 8 answers tapped among these views, the first one wrong. */
    static Answers playPicQuiz(QuizGridMenu menu, int set, int... choices) {
        clickItem(menu.gridView, set);
        QuizIntro intro = open(nextStarted(menu));
        click(intro, R.id.bNext);
        PicQuiz quiz = open(nextStarted(intro));
        tapDialog(R.id.iDismiss);
        for (int round = 0; round < 8; round++) {
            // Round 0 taps choices[correctPos % length], the view after the correct one, wrapping
            // to the first. Later rounds tap correctPos - 1. For example, correctPos 4 of 4 views
            // taps choices[0] first and choices[3] after that.
            click(quiz, choices[round == 0 ? quiz.correctPos % choices.length : quiz.correctPos - 1]);
            idle(2);
        }
        idle(2);
        return open(nextStarted(quiz));
    }

    /** The first row of the results list, as the list shows it. */
    static View firstRow(Answers answers) {
        ListView list = answers.findViewById(R.id.listView1);
        // A null convertView makes the adapter build a fresh row for position 0, the first answer,
        // which was the missed one.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void picQuizPlaysItsChosenSetToItsScoreAndReplaysIt() {
        QuizGridMenu menu = open(tapMenu(startMain(), "PicQuiz"));
        // Button b1 leads to a mode whose quiz answers with the four picture buttons, and b2 to
        // one answered with the three letter buttons.
        click(menu, R.id.b1);
        Answers answers = playPicQuiz(menu, 0, R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4);
        assertEquals("87%", dialogText(R.id.tScore));
        assertEquals("87,0,0", prefs(answers).getString("scores_pq1", ""));
        // The first row must carry a background on iCAnswer2 in this mode and on iQuestion2 in the
        // second mode.
        assertNotNull(firstRow(answers).findViewById(R.id.iCAnswer2).getBackground());
        click(menu, R.id.b2);
        answers = playPicQuiz(menu, 1, R.id.buttonA, R.id.buttonB, R.id.buttonC);
        assertEquals("87%", dialogText(R.id.tScore));
        // Playing the second mode writes its 87 into the second slot of the scores_pq2 string.
        assertEquals("0,87,0", prefs(answers).getString("scores_pq2", ""));
        assertNotNull(firstRow(answers).findViewById(R.id.iQuestion2).getBackground());
        // The score dialog is closed before Replay is pressed on the results screen.
        tapDialog(R.id.bExit);
        click(answers, R.id.bReplay);
        Intent replay = nextStarted(answers);
        assertEquals(PicQuiz.class.getName(), replay.getComponent().getClassName());
        // The replay intent carries set 1, the set that was just played.
        assertEquals(1, replay.getIntExtra("set_no", 0));
    }

    @Test
    public void wordGuessWordSolvedToItsLevelUp() {
        WordGuess game = open(tapMenu(startMain(), "WordGuess"));
        tapDialog(R.id.bDismissI);
        // Entering every letter of the answer word solves it.
        for (char letter : game.answerWord.toCharArray()) tapText(game.answerButtons, String.valueOf(letter));
        idle(3);
        assertEquals("+100", dialogText(R.id.tPointsInc));
        assertEquals(1, prefs(game).getInt("sp_keypgw", 0));
        assertEquals(5, prefs(game).getInt("sp_keypgh", 0));
    }

    /** Three letters not in the word end the game and start the player again from the first level. */
    @Test
    public void wordGuessThreeMissesEndTheGame() {
        WordGuess game = open(tapMenu(startMain(), "WordGuess"));
        tapDialog(R.id.bDismissI);
        for (char letter : game.answerWord.toCharArray()) tapText(game.answerButtons, String.valueOf(letter));
        idle(3);
        // The bAnswers dialog button leads on to the next word, at level 1.
        tapDialog(R.id.bAnswers);
        idle(2);
        assertEquals(1, game.level);
        for (int miss = 0; miss < 3; miss++)
            for (Button b : game.answerButtons)
                if (b.isEnabled() && !game.answerWord.contains(b.getText())) { b.performClick(); idle(1); break; }
        idle(2);
        // The game-over text begins with the word that was missed.
        assertTrue(dialogText(R.id.tTextGO).startsWith(game.answerWord));
        assertEquals(0, prefs(game).getInt("sp_keypgw", -1));
        assertEquals(3, prefs(game).getInt("sp_keypgh", -1));
    }

    /** A player who solves a word and leaves at once by the back icon gets no level-up on the closed screen. */
    @Test
    public void wordGuessLeftRightAfterASolvedWordShowsNoLevelUp() {
        WordGuess game = open(tapMenu(startMain(), "WordGuess"));
        tapDialog(R.id.bDismissI);
        String word = game.answerWord;
        // All letters but the last go through tapText, which idles after each tap.
        for (char letter : word.substring(0, word.length() - 1).toCharArray()) tapText(game.answerButtons, String.valueOf(letter));
        // The last letter is clicked without idling, so the work that follows the solve is still
        // pending when the back icon is pressed.
        for (Button b : game.answerButtons) if (b.isEnabled() && b.getText().toString().equals(word.substring(word.length() - 1))) { b.performClick(); break; }
        game.findViewById(R.id.iGoBack).performClick();
        tapDialog(R.id.bMenu);
        idle(3);
        assertTrue(game.isFinishing());
        // After idling past that pending work, no warning dialog was created on the closing
        // screen.
        assertNull(game.warningDialog);
    }

    @Test
    public void batWordsFlightEndsWithItsResult() throws Exception {
        ActivityController<BatWIntro> introScreen = Robolectric.buildActivity(BatWIntro.class, tapMenu(startMain(), "BatWords")).setup();
        BatWIntro intro = introScreen.get();
        for (int tap = 0; tap < 4; tap++) click(intro, R.id.bNormal);
        Intent start = nextStarted(intro);
        // After the four bNormal taps, the start intent must carry GAME_TYPE 1.
        assertEquals(1, start.getIntExtra("GAME_TYPE", 0));
        ActivityController<BatWordsX> gameScreen = Robolectric.buildActivity(BatWordsX.class, start).setup();
        BatWordsX game = gameScreen.get();
        // Robolectric's SurfaceView has no surface; the game loop draws on one of a surface texture.
        Surface surface = new Surface(new SurfaceTexture(0));
        // The field is found with getField, so it is public, and setAccessible only guards the
        // reflective set.
        Field holder = GameLoopView.class.getField("holder");
        holder.setAccessible(true);
        // getSurface and lockCanvas are answered from the texture-backed surface. Every other call
        // goes to unlock, which posts canvases and returns null.
        holder.set(game.gameView, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (p, m, a) ->
                m.getName().equals("getSurface") ? surface : m.getName().equals("lockCanvas") ? surface.lockCanvas(null) : unlock(surface, m.getName(), a)));
        idle(1);
        // A touch down at (0, 0) on the game view starts the flight.
        game.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The loop polls every 50 ms for at most 600 rounds, about 30 seconds, until the game
        // finishes itself.
        for (int i = 0; i < 600 && !game.isFinishing(); i++) Thread.sleep(50);
        gameScreen.pause().stop().destroy();
        // Resuming the intro after the game screen is destroyed makes it show the result read from
        // the saved preferences.
        introScreen.pause().resume();
        int score = prefs(intro).getInt("GAME_SCORE", -1);
        // (?s) lets .* match across the line breaks before the SCORE, WORDS and STARS lines.
        assertTrue(intro.instructionsText.getText().toString().matches("(?s).*SCORE: +" + score + "\nWORDS: +\\d+\nSTARS: +\\d+"));
        assertEquals(score, prefs(intro).getInt("sp_keybq", 0));
        assertFalse(prefs(intro).getBoolean("FINISHED", true));
        assertEquals(1, prefs(intro).getInt("PLAY_COUNT", 0));
    }

    /** Left before its flight starts, the game runs no loop behind the closed screen. */
    @Test
    public void batWordsLeftBeforeItsFlightStartsRunsNoGameLoop() {
        BatWIntro intro = open(tapMenu(startMain(), "BatWords"));
        for (int tap = 0; tap < 4; tap++) click(intro, R.id.bNormal);
        ActivityController<BatWordsX> gameScreen = Robolectric.buildActivity(BatWordsX.class, nextStarted(intro)).setup();
        gameScreen.pause();
        // Pausing first and then idling lets the delayed start run on a paused screen.
        idle(1);
        assertFalse(gameScreen.get().gameView.running);
    }

    static Object unlock(Surface surface, String method, Object[] args) {
        // Only unlockCanvasAndPost needs real work. Its Canvas argument is handed back to the
        // surface so the next lockCanvas can succeed.
        if (method.equals("unlockCanvasAndPost")) surface.unlockCanvasAndPost((Canvas) args[0]);
        return null;
    }

    /** A player who buys access on solving the last word plays on: the next round shows the last word again. */
    @Test
    public void wordGuessLastWordSolvedByAPremiumPlayerPlaysOn() {
        MainActivity main = startMain();
        // commit() writes synchronously, so the counter of 30, the last word, is stored before
        // WordGuess opens.
        prefs(main).edit().putInt(main.getString(R.string.sp_keypgw), 30).commit();
        WordGuess game = open(tapMenu(main, "WordGuess"));
        String last = game.answerWord;
        try {
            // The entitlement is granted only after the game has opened, just before the last word
            // is solved.
            Purchases.setEntitlementForTests("all_access_android", true);
            for (char letter : last.toCharArray()) tapText(game.answerButtons, String.valueOf(letter));
            idle(3);
            assertTrue(prefs(game).getBoolean("DALVIVEL", false));
            // The answer word is unchanged after solving and the counter stays at 30, so the
            // player keeps playing the last word.
            assertEquals(last, game.answerWord);
            assertEquals(30, prefs(game).getInt("sp_keypgw", 0));
        } finally {
            // The finally block revokes the entitlement even when an assertion fails, so later
            // tests start without it.
            Purchases.setEntitlementForTests("all_access_android", false);
        }
    }

    /** With answers hidden, the text format toggled after each answer leaves the quiz to its result. */
    @Test
    public void multiQuizTextFormatToggledAfterEachAnswerEndsOnItsScore() {
        GMultiQuiz quiz = GrammarPhrasesJobsTest.openPhraseSet(startMain(), "MultiQuiz", 0);
        tapDialog(R.id.bDismissI);
        // The answers are hidden before play starts.
        click(quiz, R.id.iAnswers);
        int[] buttons = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};
        for (int q = 0; q < quiz.questions.size(); q++) {
            // correctChoice counts from 1, so correctChoice 3 selects buttons[2], which is
            // buttonC.
            click(quiz, buttons[((app.quiz.QuizItem3) quiz.questions.get(q)).correctChoice - 1]);
            // The text format is toggled after every answer, including the last one, before the
            // results screen opens.
            click(quiz, R.id.iTextFormat);
        }
        idle(2);
        // The results screen has to be opened before its score dialog can be read.
        open(nextStarted(quiz));
        assertEquals("100%", dialogText(R.id.tScore));
    }
}
