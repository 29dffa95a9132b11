/*
 * Runs a delayed step of the choose-image quiz chosen by the action code: handing the results to
 * the next screen, playing the word sound, playing the feedback sound for the chosen answer,
 * retrying or finishing, showing the answer dialog, or, for any other code, closing the toast if
 * it is shown.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ChooseImageTask2 implements Runnable {
    public final int action;
    public final GChooseImage screen;
    
    @Override
    public final void run() {
        final ChooseImageTask2 chooseImageTask2 = this;
        int i = chooseImageTask2.action;
        GChooseImage screen = chooseImageTask2.screen;
        switch (i) {
            case 0: {
                Intent intent;
                // An exact, case-sensitive match on "Course" goes to the sky words game; every
                // other course type goes to the vocabulary answers screen.
                if (screen.courseType.equals("Course")){
                    intent = new Intent(screen, GSkyWords.class);
                } else {
                    intent = new Intent(screen, VCAnswers.class);
                }

                // Extra keys are string resources, so the receiving screen must read them with the
                // same resources.
                intent.putExtra(screen.getString(R.string.all_answers), screen.allAnswers);
                intent.putExtra(screen.getString(R.string.all_corrects), screen.allCorrects);
                intent.putExtra(screen.getString(R.string.all_questions), screen.allQuestions);
                intent.putExtra(screen.getString(R.string.current_total), screen.currentTotal);
                intent.putExtra(screen.getString(R.string.filename), screen.fileName);
                intent.putExtra(screen.getString(R.string.grand_total), screen.grandTotal);
                intent.putExtra(screen.getString(R.string.levelno), screen.levelNo);
                intent.putExtra(screen.getString(R.string.score), screen.score);
                intent.putExtra(screen.getString(R.string.setname), screen.setName);
                intent.putExtra(screen.getString(R.string.wordtype), screen.wordType);
                intent.putExtra(screen.getString(R.string.set_no), screen.setNo);
                screen.startActivity(intent);
                screen.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after the start removes this quiz from the back stack.
                screen.finish();
                return;
            }
            case 1: {
                screen.playSound();
                return;
            }
            case 2: {
                if (!screen.listenReady)
                    return;
                if (screen.soundPool == null)
                    return;
                int soundId;
                // No fallback: a correct answer with correctSoundId 0 returns silently rather than
                // playing the wrong sound.
                if (screen.correctSelected && screen.correctSoundId!=0)
                    soundId = screen.correctSoundId;
                else if (!screen.correctSelected && screen.wrongSoundId!=0)
                    soundId = screen.wrongSoundId;
                else
                    return;

                // Both volumes 1, priority 0, loop 0 for a single play, and rate 1 for normal
                // speed.
                screen.soundPool.play(soundId,
                        1, 1, 0, 0, 1);
                return;
            }
            case 3: GChooseImage.retryOrFinish(screen); return;
            case 4: screen.answerDialog.show(); return;
            default: {
                // The null and showing checks let this run after the toast was never made or is
                // already closed.
                if (screen.toastDialog != null && screen.toastDialog.isShowing()){
                    screen.toastDialog.dismiss();
                }
                return;
            }
        }
    }
    
    public ChooseImageTask2(final GChooseImage screen, final int action) {
        this.action = action;
        this.screen = screen;
    }
}
