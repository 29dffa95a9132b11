package tasks;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dalvivel.luvlingualanguages.EasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.EasyCourseTask;

/**
 * Steps after an EasyCourse answer; targetIndex is the picture chosen (1 or 2). Id 7 scores and
 * shows the answer: a right one counts 10 points (the 12 answers of a course make the 120 that
 * onAnswerFinished scores against), the chosen picture gets its mark unless answers are hidden,
 * the answer sound plays, and after answerDelay any other id moves the course on.
 */
public final class AnswerFeedbackTask implements Runnable {
    public final EasyCourse course;
    public final int targetIndex;
    public final int id;

    public AnswerFeedbackTask(EasyCourse course, int targetIndex, int id) {
        this.course = course;
        this.targetIndex = targetIndex;
        this.id = id;
    }

    @Override
    public final void run() {
        EasyCourse course = this.course;
        // Any id other than 7 is the delayed follow-up (8) and moves the course on.
        if (id != 7) {
            EasyCourse.onAnswerFinished(course);
            return;
        }
        // For example, 12 right answers give 120, the full score, and 6 give 60.
        if (course.answerCorrect) course.totalPoints += 10;
        // Stage 2 marks the drop target; stage 3 the tapped picture.
        ImageView mark = course.stage == 2 ? course.answerView : targetIndex == 1 ? course.answerAView : course.answerBView;
        mark.setBackgroundResource(course.answerCorrect ? R.drawable.a_quiz_correct : R.drawable.a_quiz_wrong);
        // The mark's background is set even when answers are hidden; only its visibility is held
        // back.
        if (!course.answersHidden) mark.setVisibility(View.VISIBLE);
        if (!course.soundsOff) new EasyCourseTask(course, 7).run();
        // new Handler() binds to the calling thread's Looper, so this step must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new AnswerFeedbackTask(course, targetIndex, 8), course.answerDelay);
    }
}
