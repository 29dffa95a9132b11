package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.GBuildPhrases;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Deferred step of GBuildPhrases: 0 moves on, 1 shows the answer dialog, 2 plays the answer
 * sound, 3 dismisses the toast, any other value opens the answers screen.
 */
public final class DelayedAction implements Runnable {
    public final GBuildPhrases phrases;
    public final int action;

    public DelayedAction(GBuildPhrases phrases, int action) {
        this.action = action;
        this.phrases = phrases;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Leaving this item is left to the host screen, which decides whether another item
                // follows or the quiz ends.
                GBuildPhrases.nextOrFinish(phrases);
                return;
            case 1:
                phrases.answerDialog.show();
                return;
            case 2:
                // isPaused is the sounds-loaded flag of this screen; a sound id of 0 never plays.
                if (phrases.isPaused && phrases.soundPool != null) {
                    int soundId = phrases.answerCorrect ? phrases.correctSoundId : phrases.wrongSoundId;
                    if (soundId != 0) {
                        phrases.soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }
                return;
            case 3:
                // The toast dialog may never have been created or may already be closed, so it is
                // dismissed only while it shows.
                if (phrases.toastDialog != null && phrases.toastDialog.isShowing()) {
                    phrases.toastDialog.dismiss();
                }
                return;
            default:
                // The answers screen gets the whole quiz state as extras. The keys are string
                // resources, so the screen that reads them must use the same resource names.
                Intent intent = new Intent(phrases, VCAnswers.class);
                intent.putExtra(phrases.getString(R.string.all_answers), phrases.allAnswers);
                intent.putExtra(phrases.getString(R.string.all_corrects), phrases.allCorrects);
                intent.putExtra(phrases.getString(R.string.all_questions), phrases.allQuestions);
                intent.putExtra(phrases.getString(R.string.current_total), phrases.currentTotal);
                intent.putExtra(phrases.getString(R.string.filename), phrases.fileName);
                intent.putExtra(phrases.getString(R.string.grand_total), phrases.grandTotal);
                intent.putExtra(phrases.getString(R.string.levelno), phrases.levelNo);
                intent.putExtra(phrases.getString(R.string.score), phrases.score);
                intent.putExtra(phrases.getString(R.string.setname), phrases.setName);
                intent.putExtra(phrases.getString(R.string.wordtype), phrases.wordType);
                phrases.startActivity(intent);
                // This is called right after startActivity so the slide applies to that
                // transition.
                phrases.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing here means Back from the answers screen does not return to this quiz.
                phrases.finish();
        }
    }
}
