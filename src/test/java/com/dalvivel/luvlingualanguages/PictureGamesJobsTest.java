package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static com.dalvivel.luvlingualanguages.GrammarPhrasesJobsTest.soundsLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picture games of the Thai build (VCSetsMenuV3 sets): each played from the main menu to its saved score. */
@RunWith(RobolectricTestRunner.class)
public class PictureGamesJobsTest {

    /** The score that the dialog shown last (a results or end-of-game dialog) shows. */
    static String shownScore() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString();
    }

    /** Taps the picture (stages 1-2) or word button (stage 3) at this choice position of a choose-image question. */
    static void choose(GChooseImageV3b game, int choice) {
        // Stages 1-2 show four pictures and stage 3 three buttons. choice counts from 0.
        int[] views = game.stage < 3 ? new int[] {R.id.imageOption1, R.id.imageOption2, R.id.imageOption3, R.id.imageOption4}
                : new int[] {R.id.buttonA, R.id.buttonB, R.id.buttonC};
        game.findViewById(views[choice]).performClick();
        idle(2);
    }

    @Test
    public void chooseImageSetPlayedToItsSavedScore() {
        VCSetsMenuV3 menu = open(tapMenu(startMain(), "ChooseImage"));
        GChooseImageV3b game = openRow(menu, 1);
        for (int q = 0; q < 20; q++) {
            // 1 - answerIndex swaps 0 and 1, so only the first question misses.
            choose(game, q == 0 ? 1 - game.mcitem2.answerIndex : game.mcitem2.answerIndex);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(game));
        // 19/20 = 95%, and ten points per percent gives +950.
        assertEquals("95%", shownScore());
        assertEquals("+950", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tPointsInc)).getText().toString());
        // Entries follow the menu rows, so row 1 is entry 1.
        assertEquals("g3l1:95", prefs(answers).getString("SCORES_CI_V3", "").split(",")[1]);
    }

    @Test
    public void skyWordsSetPlayedToItsSavedScore() {
        GSkyWordsV3b game = openRow(open(tapMenu(startMain(), "SkyWords")), 1);
        tapDialog(R.id.bDismissI);
        idle(2);
        int[] drops = {R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4};
        for (int q = 0; q < 16; q++) {
            // One miss in 16 shows 93%: 15/16 = 93.75, cut down rather than rounded.
            int tap = q == 0 ? Integer.parseInt(game.choiceOrder.get(0)) : game.correctAnswer;
            game.findViewById(drops[tap]).performClick();
            idle(2);
        }
        VCAnswersV3 answers = open(nextStarted(game));
        assertEquals("93%", shownScore());
        assertEquals(16, answers.answerList.size());
        assertEquals("g3l1:93", prefs(answers).getString("SCORES_SW_V3", "").split(",")[1]);
    }

    @Test
    public void speedQuizPlayedUntilTimeIsUpSavesItsCount() {
        GSpeedQuizV3 game = openRow(open(tapMenu(startMain(), "SpeedQuiz")), 2);
        tapDialog(R.id.bDismissI);
        int[] pics = {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
        // The first of 12 taps is wrong, so the count is 11 and the points 110, ten per answer.
        for (int q = 0; q < 12; q++) {
            game.findViewById(pics[q == 0 ? game.correctChoice % 4 : game.correctChoice - 1]).performClick();
            idle(1);
        }
        // Fifty seconds runs the game timer out and shows the end dialog.
        idle(50);
        assertEquals("11", shownScore());
        assertEquals("110", dialogText(R.id.tPoints));
        assertEquals("g3l2:11", prefs(game).getString("SCORES_SQ_V3", "").split(",")[2]);
        tapDialog(R.id.bReplay);  // a lower count in the replay gains no points
        game.findViewById(pics[game.correctChoice - 1]).performClick();
        idle(50);
        assertEquals("1", shownScore());
        assertEquals("", dialogText(R.id.tPointsInc));
    }

    @Test
    public void targetGameDragsPlayedToItsSavedScore() {
        GTargetGameV3 game = openRow(open(tapMenu(startMain(), "TargetGame")), 1);
        tapDialog(R.id.bDismissI);
        for (int q = 0; q < 16; q++) {
            // 3 - correctOption swaps options 1 and 2.
            int option = q == 0 ? 3 - game.correctOption : game.correctOption;
            drag(game.findViewById(option == 1 ? R.id.iOption1 : R.id.iOption2), game.findViewById(R.id.iTarget));
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(game));
        assertEquals("93%", shownScore());
        assertEquals("g3l1:93", prefs(answers).getString("SCORES_TG_V3", "").split(",")[1]);
    }

    @Test
    public void wordListSetOpensItsWordsThenTheGameAndEndsWithNoAdServed() {
        VCWordsV3 words = openRow(open(tapMenu(startMain(), "ChooseImage")), 3);
        click(words, R.id.bNext);
        GChooseImageV3b game = open(nextStarted(words));
        soundsLoaded(game, game.soundPool, "a_correct", "a_wrong");
        for (int q = 0; q < 10; q++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown.isShowing() && shown.findViewById(R.id.bDismissI) != null) tapDialog(R.id.bDismissI);
            if (game.stage < 3) {  // Listen, shown with the pictures, plays this question's word
                // Clearing first means the check sees only this question's play.
                shadowOf(game.soundPool).clearPlayed();
                click(game, R.id.bListen);
                assertEquals(true, shadowOf(game.soundPool).wasResourcePlayed(game.getResources().getIdentifier(game.mcitem2.question.answer, "raw", game.getPackageName())));
            }
            choose(game, game.mcitem2.answerIndex);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(game));  // set 3 asks for an interstitial; the stand-in serves none
        assertEquals(10, answers.answerList.size());
        assertEquals("g3col:100", prefs(answers).getString("SCORES_CI_V3", "").split(",")[3]);
    }

    @Test
    public void speedQuizWrongAnswersCostAPointOnlyAboveTenAndALowerCountKeepsTheBest() {
        MainActivity main = startMain();
        // Row 2 is seeded at 20 so that the lower count reached below must keep it.
        prefs(main).edit().putString("SCORES_SQ_V3", "g3h1:0,g3l1:0,g3l2:20,g3col:0,g3num:0").commit();
        GSpeedQuizV3 game = openRow(open(tapMenu(main, "SpeedQuiz")), 2);
        tapDialog(R.id.bDismissI);
        int[] pics = {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
        for (int q = 0; q < 12; q++) {
            // Eleven right answers reach 11, and the wrong 12th takes one point because the count
            // is above ten.
            game.findViewById(pics[q == 11 ? game.correctChoice % 4 : game.correctChoice - 1]).performClick();
            idle(1);
        }
        assertEquals(10, game.score);
        idle(50);
        assertEquals("10", shownScore());
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tPointsInc)).getText().toString());
        assertEquals("g3l2:20", prefs(game).getString("SCORES_SQ_V3", "").split(",")[2]);
    }

    @Test
    public void gameTogglesAreKeptAndLeavingMidGameSavesNoScore() {
        GChooseImageV3b game = openRow(open(tapMenu(startMain(), "ChooseImage")), 1);
        String before = prefs(game).getString("SCORES_CI_V3", "");
        click(game, R.id.iAnswers);
        click(game, R.id.iSounds);
        // These reads use opposite defaults, so both prove the toggles were written rather than
        // left absent.
        assertEquals(true, prefs(game).getBoolean(game.getString(R.string.answers_off), false));
        assertEquals(false, prefs(game).getBoolean(game.getString(R.string.sounds_off), true));
        choose(game, game.mcitem2.answerIndex);
        assertEquals(1, game.questionIndex);  // answers off: no answer dialog, the next question follows
        assertEquals(null, game.answerDialog);
        click(game, R.id.iGoBack);
        // bMenu finishes the game without starting a screen or saving a score.
        tapDialog(R.id.bMenu);
        assertEquals(true, game.isFinishing());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertEquals(before, prefs(game).getString("SCORES_CI_V3", ""));
    }

}
