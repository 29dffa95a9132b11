package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("prefs_string", 0);
    }

    /** Taps the row view the RecyclerView shows at this position. */
    static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1);
    }

    /** Clicks the view with this id in the dialog shown last. */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void courseV3SetPlayedToItsScore() {
        Intent menuIntent = tapMenu(startMain(), "CourseV3");
        VCSetsMenuV3 menu = open(menuIntent);
        tapRow(menu.recyclerView, 0);
        GCourseV3Quiz quiz = open(nextStarted(menu));
        while (!quiz.finished) {
            int answer = quiz.currentQuestion.answerIndex;
            if (quiz.phase < 3) click(quiz, new int[] {R.id.imageOption1, R.id.imageOption2, R.id.imageOption3, R.id.imageOption4}[answer]);
            else click(quiz, new int[] {R.id.buttonA, R.id.buttonB, R.id.buttonC}[answer]);
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(quiz));
        assertEquals("c3l1:100", prefs(answers).getString("SCORES_COURSE_V3", ""));
    }

    @Test
    public void classicCourseSetPlayedToItsScore() {
        QuizGridMenu menu = open(tapMenu(startMain(), "CourseV1"));
        clickItem(menu.gridView, 1);
        CourseQuiz quiz = open(nextStarted(menu));
        for (int step = 0; step < 200 && shadowOf(quiz).peekNextStartedActivity() == null; step++) {
            if (quiz.instPanel.getVisibility() == View.VISIBLE && quiz.instDismiss.getVisibility() == View.VISIBLE) {
                click(quiz, R.id.iDismiss);
                continue;
            }
            int choice = quiz.correctChoice;
            System.out.println("stage " + quiz.stage + " choice " + choice + " item " + quiz.itemIndex);
            if (quiz.stage == 1) { click(quiz, R.id.iNext); idle(2); continue; }
            else if (quiz.stage == 2) click(quiz, new int[] {R.id.iPic2A, R.id.iPic2B, R.id.iPic2C, R.id.iPic2D}[choice - 1]);
            else if (quiz.stage == 3) click(quiz, new int[] {R.id.button3A, R.id.button3B, R.id.button3C}[choice - 1]);
            else if (quiz.stage < 6) click(quiz, new int[] {R.id.button4A, R.id.button4B, R.id.button4C}[choice - 1]);
            else {
                for (String word : quiz.correctAnswer.split(" "))
                    for (Button b : quiz.choiceButtons)
                        if (b.isEnabled() && b.getText().toString().equals(word)) { b.performClick(); break; }
                click(quiz, R.id.bOk);
            }
            idle(2);
            quiz.answerDialog.findViewById(R.id.bDismissD).performClick();
            idle(2);
        }
        Answers answers = open(nextStarted(quiz));
        assertEquals("0,100", prefs(answers).getString("scores_course", ""));
    }
}
