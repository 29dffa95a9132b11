package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static com.dalvivel.luvlingualanguages.GrammarPhrasesJobsTest.soundsLoaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import app.quiz.QuizSetItem;
import com.silvermoonapps.learnfunthailanguage.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Courses of the Thai build, each played from the main menu to its saved and shown score. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /** Answers every question of a word set, the first `wrong` of them wrongly, closing each answer dialog. */
    static void playCourseV3(GCourseV3Quiz quiz, int wrong) {
        // The 40-step cap stops a quiz that never sets finished, so the asserts fail instead of
        // the test hanging.
        for (int q = 0; !quiz.finished && q < 40; q++) {
            // (answerIndex + 1) % 2 always differs from answerIndex: 0→1, 1→0, 2→1, 3→0.
            int pick = q < wrong ? (quiz.currentQuestion.answerIndex + 1) % 2 : quiz.currentQuestion.answerIndex;
            // Phases 1-2 show four pictures and later phases show three word buttons, all indexed
            // from 0.
            click(quiz, quiz.phase < 3 ? new int[] {R.id.imageOption1, R.id.imageOption2, R.id.imageOption3, R.id.imageOption4}[pick]
                    : new int[] {R.id.buttonA, R.id.buttonB, R.id.buttonC}[pick]);
            // Two seconds lets the answer dialog appear. tapDialog does nothing at steps without
            // one.
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
    }

    @Test
    public void courseV3SetPlayedToItsSavedScore() {
        GCourseV3Quiz quiz = openRow(open(tapMenu(startMain(), "CourseV3")), 0);
        playCourseV3(quiz, 1);
        VCAnswersV3 answers = open(nextStarted(quiz));
        // 20 questions with one wrong: 19/20 = 95%.
        assertEquals("95%", dialogText(R.id.tScore));
        assertEquals(20, answers.answerList.size());
        // Only the played set c3l1 changes, and the other sets stay at 0.
        assertEquals("c3l1:95,c3l2:0,c3w1:0", prefs(answers).getString("SCORES_COURSE_V3", ""));
    }

    /** Plays a Course set's two games, the first picture wrongly and the rest rightly; returns the answers screen. */
    static VCAnswers playChooseImageThenSkyWords(GChooseImage choose) {
        boolean missed = false;
        // peekNextStartedActivity leaves the Intent queued, so nextStarted below still finds it.
        for (int step = 0; step < 40 && shadowOf(choose).peekNextStartedActivity() == null; step++) {
            // Dismissing an intro counts as a step without an answer.
            if (tapDialog(R.id.bDismissI)) continue;
            // correctChoice % 2 + 1 is wrong for choices 1-4: 1→2, 2→1, 3→2, 4→1. Only the first
            // answer misses.
            int pick = missed ? choose.correctChoice : choose.correctChoice % 2 + 1;
            missed = true;
            click(choose, new int[] {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4}[pick - 1]);
            idle(2);
            tapDialog(R.id.bDismissD);
            idle(2);
        }
        GSkyWords sky = open(nextStarted(choose));
        for (int step = 0; step < 40 && shadowOf(sky).peekNextStartedActivity() == null; step++) {
            if (tapDialog(R.id.bDismissI)) continue;
            // correctSlot counts from 0, unlike the 1-based correctChoice.
            click(sky, new int[] {R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4}[sky.correctSlot]);
            idle(3);
        }
        return open(nextStarted(sky));
    }

    @Test
    public void courseTagPlaysGameSetThroughBothGamesToItsScore() {
        VCAnswers answers = playChooseImageThenSkyWords(openRow(open(tapMenu(startMain(), "Course")), 1));
        assertEquals("93%", dialogText(R.id.tScore));
        // Scores are a comma list in menu-row order, so row 1's set is entry 1.
        assertEquals("g3l1:93", prefs(answers).getString("SCORES_COURSE_0", "").split(",")[1]);
        tapDialog(R.id.bExit);
        click(answers, R.id.bReplay);
        Intent replay = nextStarted(answers);
        assertEquals(GChooseImage.class.getName(), replay.getComponent().getClassName());
        // Replay names the set by its setname extra, not by a position.
        assertEquals("g3l1", replay.getStringExtra(answers.getString(R.string.setname)));
    }

    @Test
    public void courseWordListPlaysBothGamesToItsScoreShownOnTheSetsMenu() {
        MainActivity main = startMain();
        // Row 3 is a word-list row. It opens VCWordsV3 first, and bNext starts the games.
        VCWordsV3 words = openRow(open(tapMenu(main, "Course")), 3);
        click(words, R.id.bNext);
        VCAnswers answers = playChooseImageThenSkyWords(open(nextStarted(words)));
        assertEquals("87%", dialogText(R.id.tScore));
        assertEquals(8, answers.answerList.size());
        // The menu is opened again so it reads the newly saved score into row 3.
        VCSetsMenuV3 menu = open(tapMenu(main, "Course"));
        assertEquals("87%", ((QuizSetItem) menu.setItems.get(3)).scoreText);
    }

    @Test
    public void classicCourseSetPlayedToItsSavedScoreAndReplayed() {
        QuizGridMenu menu = open(tapMenu(startMain(), "CourseV1"));
        clickItem(menu.gridView, 1);
        CourseQuiz quiz = open(nextStarted(menu));
        boolean missed = false;
        // The cap is 80 because intro and stage-1 steps use up steps without answers.
        for (int step = 0; step < 80 && shadowOf(quiz).peekNextStartedActivity() == null; step++) {
            if (quiz.instPanel.getVisibility() == View.VISIBLE && quiz.instDismiss.getVisibility() == View.VISIBLE) {
                click(quiz, R.id.iDismiss);
                continue;
            }
            // Stage 1 has no answer, and iNext only moves on.
            if (quiz.stage == 1) {
                click(quiz, R.id.iNext);
                idle(1);
                continue;
            }
            // correctChoice % 3 + 1 stays in 1-3, so it fits both the four pictures and the three
            // buttons, and it differs from 1, 2 and 3.
            int pick = missed ? quiz.correctChoice : quiz.correctChoice % 3 + 1;
            missed = true;
            if (quiz.stage == 2) click(quiz, new int[] {R.id.iPic2A, R.id.iPic2B, R.id.iPic2C, R.id.iPic2D}[pick - 1]);
            else if (quiz.stage == 3) click(quiz, new int[] {R.id.button3A, R.id.button3B, R.id.button3C}[pick - 1]);
            else click(quiz, new int[] {R.id.button4A, R.id.button4B, R.id.button4C}[pick - 1]);
            idle(2);
            // This dialog is reached through the quiz field rather than as the latest dialog.
            quiz.answerDialog.findViewById(R.id.bDismissD).performClick();
            idle(2);
        }
        Answers answers = open(nextStarted(quiz));
        assertEquals("95%", dialogText(R.id.tScore));
        // Scores by set number: set 0 unplayed, set 1 at 95.
        assertEquals("0,95", prefs(answers).getString("scores_course", ""));
        tapDialog(R.id.bExit);
        click(answers, R.id.bReplay);
        Intent replay = nextStarted(answers);
        assertEquals(CourseQuiz.class.getName(), replay.getComponent().getClassName());
        assertEquals(1, replay.getIntExtra(answers.getString(R.string.set_no), -1));
    }

    @Test
    public void easyCourseSetPlayedToItsStars() {
        QuizGridMenu menu = open(tapMenu(startMain(), "Easy"));
        clickItem(menu.gridView, 1);
        EasyCourse course = open(nextStarted(menu));
        for (int step = 0; step < 40 && !course.courseFinished; step++) {
            if (tapDialog(R.id.bDismissI)) continue;
            if (course.stage == 1) click(course, R.id.iNext);
            else if (course.stage == 2) {
                boolean first = course.answerCount == 0;
                // == binds before ^, so the first drag (first true) takes the wrong option and
                // later drags take the right one.
                drag(course.findViewById(course.correctSide == 1 ^ first ? R.id.iOption1 : R.id.iOption2), course.targetView);
            } else click(course, course.correctSide == 1 ? R.id.iPicA : R.id.iPicB);
            idle(2);
        }
        idle(3);
        assertTrue(course.infoDialog.isShowing());
        assertEquals("a_easy_stars2", course.starsImage);
        assertEquals("0,91,0", prefs(course).getString("scores_easy", ""));
        // The last-five list ends with this play's 91.
        assertEquals("10,20,30,40,91", prefs(course).getString("sp_fivescores", ""));
    }

    /** Results: the achievement dialog counts points only for a better score; replay keeps the best and moves the last five on. */
    @Test
    public void replayedSetKeepsItsBestScoreAndTheLastFiveScores() {
        GCourseV3Quiz quiz = openRow(open(tapMenu(startMain(), "CourseV3")), 0);
        playCourseV3(quiz, 0);
        VCAnswersV3 answers = open(nextStarted(quiz));
        // 100% earns +1000, ten points per percent.
        assertEquals("+1000", dialogText(R.id.tPointsInc));
        assertEquals("10,20,30,40,100", prefs(answers).getString("sp_fivescores", ""));
        tapDialog(R.id.bExit);
        click(answers, R.id.bReplay);
        quiz = open(nextStarted(answers));
        playCourseV3(quiz, 2);
        answers = open(nextStarted(quiz));
        assertEquals("90%", dialogText(R.id.tScore));
        // 90% is below the kept best of 100, so no points are added.
        assertEquals("", dialogText(R.id.tPointsInc));
        assertEquals("c3l1:100", prefs(answers).getString("SCORES_COURSE_V3", "").split(",")[0]);
        // The oldest entry (10) drops off and 90 is appended.
        assertEquals("20,30,40,100,90", prefs(answers).getString("sp_fivescores", ""));
    }

    /** Sets menu rows: a header opens nothing, a word-list row opens its words then the quiz, a locked row the premium screen. */
    @Test
    public void setsMenuRowsOpenByTypeAndLockedRowsOpenUpgrade() {
        MainActivity main = startMain();
        VCWordsV3 words = openRow(open(tapMenu(main, "CourseV3")), 2);
        click(words, R.id.bNext);
        Intent quiz = nextStarted(words);
        assertEquals(GCourseV3Quiz.class.getName(), quiz.getComponent().getClassName());
        // Row 2's word list passes word type 4 on to the quiz.
        assertEquals(4, quiz.getIntExtra(words.getString(R.string.wordtype), 0));
        VCSetsMenuV3 games = open(tapMenu(main, "Course"));
        tapRow(games, 0);
        // Row 0 is a header and starts nothing.
        assertNull(shadowOf(games).getNextStartedActivity());
        tapRow(games, 30);
        idle(1);
        assertEquals(VCUpgrade.class.getName(), nextStarted(games).getComponent().getClassName());
    }

    /** Easy course: after the app is left and resumed, each question's listen button plays its own word. */
    @Test
    public void easyCourseListensToTheAskedWordAfterTheAppIsLeftAndResumed() {
        QuizGridMenu menu = open(tapMenu(startMain(), "Easy"));
        clickItem(menu.gridView, 1);
        ActivityController<EasyCourse> controller = Robolectric.buildActivity(EasyCourse.class, nextStarted(menu)).setup();
        EasyCourse course = controller.get();
        for (int step = 0; step < 40 && !course.courseFinished; step++) {
            if (tapDialog(R.id.bDismissI)) continue;
            if (course.stage == 1) click(course, R.id.iNext);
            else {
                // The app is left and resumed before each question. The sounds are then reported
                // loaded again, so the listen check runs after a resume.
                controller.pause().resume();
                soundsLoaded(course, course.soundPool, "a_correct", "a_wrong", "w039", "w040", "w041", "w043");
                click(course, course.stage == 2 ? R.id.iListen2 : R.id.iListen3);
                // Stage 2 looks up its map by answerCount and stage 3 by questionCount. The "a"
                // entry is the raw sound's name.
                String clip = (String) ((Map<?, ?>) course.courseMaps.get(course.stage == 2 ? course.answerCount : course.questionCount)).get("a");
                assertTrue(clip, shadowOf(course.soundPool).wasResourcePlayed(course.getResources().getIdentifier(clip, "raw", course.getPackageName())));
                if (course.stage == 2) drag(course.findViewById(course.correctSide == 1 ? R.id.iOption1 : R.id.iOption2), course.targetView);
                else click(course, course.correctSide == 1 ? R.id.iPicA : R.id.iPicB);
            }
            idle(2);
        }
        assertTrue(course.courseFinished);
    }
}
