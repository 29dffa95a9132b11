/*
 * Runs a delayed step of the target game chosen by the action code: 0 sends results to the
 * vocabulary answers screen, 1 shows the answer mark with its sound, 2 loads the next question, 3
 * shows the answer dialog, 4 replays the prompt, 5 closes the toast, and any other code sends
 * results to the general answers screen.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class DelayedTargetGameAction implements Runnable {
    public final int action;
    public final GTargetGame game;

    @Override
    public final void run() {
        final DelayedTargetGameAction delayedTargetGameAction = this;
        int i = delayedTargetGameAction.action;
        GTargetGame game = delayedTargetGameAction.game;
        switch (i) {
            case 0: {
                // Sends the logs to the vocabulary answers screen, with assr as the
                // current total, then finishes the game.
                Intent intent = new Intent(game, VCAnswers.class);
                // Fields are mapped as they stand: checkString under answers, checkBackground
                // under corrects, wordHistory under questions, nooferror as the grand total,
                // translated as the level, scoreNumber as the score, wickets as the set name and
                // pays as the word type.
                intent.putExtra(game.getString(R.string.all_answers), game.checkString);
                intent.putExtra(game.getString(R.string.all_corrects), game.checkBackground);
                intent.putExtra(game.getString(R.string.all_questions), game.wordHistory);
                intent.putExtra(game.getString(R.string.current_total), game.assr);
                intent.putExtra(game.getString(R.string.filename), game.text);
                intent.putExtra(game.getString(R.string.grand_total), game.nooferror);
                intent.putExtra(game.getString(R.string.levelno), game.translated);
                intent.putExtra(game.getString(R.string.score), game.scoreNumber);
                intent.putExtra(game.getString(R.string.setname), game.wickets);
                intent.putExtra(game.getString(R.string.wordtype), game.pays);
                game.startActivity(intent);
                game.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                game.finish();
                return;
            }
            case 1: {
                View view;
                // Shows the correct or wrong mark on prompt before making it visible.
                if (game.nofit) {
                    // nofit true selects the correct mark, false the wrong one.
                    view = game.prompt;
                    view.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    view = game.prompt;
                    view.setBackgroundResource(R.drawable.a_quiz_wrong);
                }

                // Sound plays only when sounds are not off (passed) and sounds are ready. -1
                // means no sound, because an id of 0 is never played.
                if (game.passed == false && game.soundsReady == true)
                    if (game.soundpool != null) {
                        // Trace: nofit true with correctSound 0 leaves spSound at -1, so nothing
                        // plays but the mark is still shown.
                        int spSound = -1;
                        if (game.nofit) {
                            if (game.correctSound != 0)
                                spSound = game.correctSound;
                        } else {
                            if (game.wrongSound != 0)
                                spSound = game.wrongSound;
                        }

                        if (spSound != -1)
                            game.soundpool.play(spSound,
                                1, 1, 0, 0, 1);
                    }
                // The prompt is made visible after the sound step, whichever branch ran.
                game.prompt.setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                GTargetGame.nextQuestion(game);
                return;
            }
            case 3: game.answer.show(); return;
            case 4: {
                // The prompt is replayed only while sounds are not off (passed).
                if (game.passed == false) {
                    game.playPrompt();
                }
                return;
            }
            case 5: {
                // Does nothing once the toast is gone or was never made.
                if (game.toast != null && game.toast.isShowing()) {
                    game.toast.dismiss();
                }
                return;
            }
            default: {
                Intent intent = new Intent(game, Answers.class);
                intent.putExtra(game.getString(R.string.all_questions), game.wordHistory);
                intent.putExtra(game.getString(R.string.all_corrects), game.checkBackground);
                intent.putExtra(game.getString(R.string.all_answers), game.checkString);
                // The score is multiplied on the game field itself before it is sent, so 7 becomes
                // 70 both in the extra and on game.
                game.scoreNumber = game.scoreNumber*10;
                intent.putExtra(game.getString(R.string.score), game.scoreNumber);
                intent.putExtra(game.getString(R.string.setname), game.wickets);
                // datastring goes under the set number key and text under the file name key, as
                // text also does in code 0.
                intent.putExtra(game.getString(R.string.set_no), game.datastring);
                intent.putExtra(game.getString(R.string.filename), game.text);
                game.startActivity(intent);
                game.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after the start removes the game from the back stack.
                game.finish();
                return;
            }
        }
    }

    public DelayedTargetGameAction(final GTargetGame game, final int action) {
        this.action = action;
        this.game = game;
    }
}
