/*
 * Runs one deferred step of a multiple-choice screen, selected by the action code. Action 0
 * dismisses the toast dialog, 1 moves to the next exercise screen with the quiz progress, 2 plays
 * the current image's sound, 3 plays the right or wrong sound, 4 advances the question, and 5 and
 * above show the answer dialog. The sound steps do nothing until soundReady is set and a SoundPool
 * exists.
 */
package app.quiz;

import android.content.Intent;
import android.widget.Toast;

import com.dalvivel.luvlingualanguages.GBuildPhrases;
import com.dalvivel.luvlingualanguages.GMatchWords;
import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MultiChoiceTask implements Runnable {
    public final int action;
    public final GMultiChoice choice;

    public MultiChoiceTask(GMultiChoice choice, int action) {
        this.action = action;
        this.choice = choice;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                if (choice.toastDialog != null && choice.toastDialog.isShowing()) {
                    choice.toastDialog.dismiss();
                }
                break;
            case 1:
                Intent intent;
                // The first matching rule wins. A ChooseImage course always goes to VCAnswers;
                // otherwise word types 1 and 3 go to GBuildPhrases, difficulty 1 goes to
                // VCAnswers, and everything else goes to GMatchWords. Example: a non-ChooseImage
                // course with wordType 2 and difficulty 2 lands on GMatchWords.
                if (choice.courseType.equals("ChooseImage")) {
                    intent = new Intent(choice, VCAnswers.class);
                } else if (choice.wordType == 1 || choice.wordType == 3) {
                    intent = new Intent(choice, GBuildPhrases.class);
                } else if (choice.difficulty == 1) {
                    intent = new Intent(choice, VCAnswers.class);
                } else {
                    intent = new Intent(choice, GMatchWords.class);
                }

                // The same ten extras are sent whatever the target screen, each keyed by a string
                // resource.
                intent.putExtra(choice.getString(R.string.all_answers), choice.allAnswers);
                intent.putExtra(choice.getString(R.string.all_corrects), choice.allCorrects);
                intent.putExtra(choice.getString(R.string.all_questions), choice.allQuestions);
                intent.putExtra(choice.getString(R.string.current_total), choice.currentTotal);
                intent.putExtra(choice.getString(R.string.filename), choice.fileName);
                intent.putExtra(choice.getString(R.string.grand_total), choice.grandTotal);
                intent.putExtra(choice.getString(R.string.levelno), choice.levelNo);
                intent.putExtra(choice.getString(R.string.score), choice.score);
                intent.putExtra(choice.getString(R.string.setname), choice.setName);
                intent.putExtra(choice.getString(R.string.wordtype), choice.wordType);
                choice.startActivity(intent);
                choice.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // finish drops this screen from the back stack after the next one has started.
                choice.finish();

                break;
            case 2:
                if (choice.soundReady && choice.soundPool != null) {
                    // soundIds runs parallel to idList: the position of imageId in idList picks
                    // its sound.
                    int soundIndex = choice.idList.indexOf(choice.imageId);
                    int mysound = choice.soundIds[soundIndex];
                    if (mysound != 0) {
                        choice.soundPool.play(mysound, 1, 1, 0, 0, 1);
                    } else {
                        // A zero sound id shows a long toast instead of playing anything.
                        Toast.makeText(choice.getApplicationContext(), choice.getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case 3:
                if (choice.soundReady && choice.soundPool != null) {
                    if (choice.answeredCorrectly && choice.correctSoundId != 0) {
                        choice.soundPool.play(choice.correctSoundId, 1, 1, 0, 0, 1);
                    } else if (!choice.answeredCorrectly && choice.wrongSoundId != 0) {
                        choice.soundPool.play(choice.wrongSoundId, 1, 1, 0, 0, 1);
                    }
                }
                break;
            case 4:
                GMultiChoice.advanceQuestion(choice);

                break;
            case 5:
                choice.answerDialog.show();

                break;
            // Behaves the same as action 5: every action above 4 shows the answer dialog.
            default:
                choice.answerDialog.show();

                break;
        }
    }
}
