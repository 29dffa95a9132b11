/*
 * Runs one delayed step of a GMultiQuiz round, picked by the id given at construction: play the
 * question sound, play feedback, close the toast, advance or leave, show the answer dialog, or
 * open the results screen. Case 3 posts a new instance with id 0 to a Handler to chain the
 * question sound after a question change.
 */
package app.quiz;

import android.content.Intent;
import android.os.Handler;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.GMultiQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class DelayedAction3 implements Runnable {
    public final int id;
    public final GMultiQuiz activity;

    public DelayedAction3(GMultiQuiz activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0 -> activity.playQuestionSound();
            case 1 -> {
                // Plays only when listening is allowed and a SoundPool exists; lastCorrect picks
                // the clip, and a sound id of 0 means none was loaded, since SoundPool load ids
                // are never 0.
                if (!activity.canListen || activity.soundPool == null) return;
                int soundId = activity.lastCorrect ? activity.correctSoundId : activity.wrongSoundId;
                if (soundId != 0)
                    activity.soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
            }
            case 2 -> {
                if (activity.toastDialog != null && activity.toastDialog.isShowing())
                    activity.toastDialog.dismiss();
            }
            case 3 -> {
                // While currentIndex is below the question count the next question is shown; in
                // single mode with sounds on and not on first run, its audio starts 1000 ms later
                // through a new DelayedAction3 with id 0.
                if (activity.currentIndex < activity.questions.size()) {
                    activity.refreshQuestion();
                    if (activity.isMultiMode) {
                        activity.hintButton.setText("?");
                        activity.hintShown = false;
                    } else if (!activity.soundsOff && !activity.firstRun)
                        new Handler().postDelayed(new DelayedAction3(activity, 0), 1000);
                } else {
                    activity.listenButton.setEnabled(false);
                    // exitConfirmed is set before onBackPressed, so the flag already holds when
                    // back handling runs.
                    activity.exitConfirmed = true;
                    activity.onBackPressed();
                }
            }
            case 4 -> activity.answerDialog.show();
            default -> {
                // Any other id opens Answers, passing the logs under keys read from string
                // resources and the score and set under keys held on the activity.
                Intent toResult = new Intent(activity, Answers.class);
                toResult.putExtra(activity.getString(R.string.all_questions), activity.answerText);
                toResult.putExtra(activity.getString(R.string.all_corrects), activity.questionLog);
                toResult.putExtra(activity.getString(R.string.all_answers), activity.answerLog);
                toResult.putExtra(activity.scoreLabel, activity.score);
                toResult.putExtra(activity.setNameKey, activity.setName);
                toResult.putExtra(activity.setNoKey, activity.level);
                activity.startActivity(toResult);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                activity.finish();
            }
        }
    }
}
