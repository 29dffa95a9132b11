package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Runnable that performs one deferred step on the target game, chosen by its action code.
 */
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
                // Sends the logs to the vocabulary answers screen, with answeredCount as the
                // current total, then finishes the game.
                Intent intent = new Intent(game, VCAnswers.class);
                intent.putExtra(game.getString(R.string.all_answers), game.answerLog);
                intent.putExtra(game.getString(R.string.all_corrects), game.targetLog);
                intent.putExtra(game.getString(R.string.all_questions), game.textLog);
                intent.putExtra(game.getString(R.string.current_total), game.answeredCount);
                intent.putExtra(game.getString(R.string.filename), game.fileName);
                intent.putExtra(game.getString(R.string.grand_total), game.grandTotal);
                intent.putExtra(game.getString(R.string.levelno), game.levelNumber);
                intent.putExtra(game.getString(R.string.score), game.score);
                intent.putExtra(game.getString(R.string.setname), game.setName);
                intent.putExtra(game.getString(R.string.wordtype), game.wordType);
                game.startActivity(intent);
                game.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                game.finish();
                return;
            }
            case 1: {
                View view;
                // Shows the correct or wrong mark on answerImage before making it visible.
                if (game.answerCorrect) {
                    view = game.answerImage;
                    view.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    view = game.answerImage;
                    view.setBackgroundResource(R.drawable.a_quiz_wrong);
                }

                // Sound plays only when input is not locked and listening is enabled. -1 means no
                // sound, because an id of 0 is never played.
                if (game.inputLocked == false && game.listenEnabled == true)
                    if (game.soundPool != null) {
                        int spSound = -1;
                        if (game.answerCorrect) {
                            if (game.correctSoundId != 0)
                                spSound = game.correctSoundId;
                        } else {
                            if (game.wrongSoundId != 0)
                                spSound = game.wrongSoundId;
                        }

                        if (spSound != -1)
                            game.soundPool.play(spSound,
                                1, 1, 0, 0, 1);
                    }
                game.answerImage.setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                GTargetGame.advanceRound(game);
                return;
            }
            case 3: game.answerDialog.show(); return;
            case 4: {
                // The prompt is replayed only while input is not locked.
                if (game.inputLocked == false) {
                    game.playPrompt();
                }
                return;
            }
            case 5: {
                // The toast is closed only while it is showing.
                if (game.toastDialog != null && game.toastDialog.isShowing()) {
                    game.toastDialog.e();
                }
                return;
            }
            default: {
                // Codes above 5 go to the Answers screen with the set number instead of the level
                // and grand total.
                Intent intent = new Intent(game, Answers.class);
                intent.putExtra(game.getString(R.string.all_questions), game.textLog);
                intent.putExtra(game.getString(R.string.all_corrects), game.targetLog);
                intent.putExtra(game.getString(R.string.all_answers), game.answerLog);
                // The score field itself is multiplied by 10 before sending, so 7 becomes 70.
                game.score = game.score*10;
                intent.putExtra(game.getString(R.string.score), game.score);
                intent.putExtra(game.getString(R.string.setname), game.setName);
                intent.putExtra(game.getString(R.string.set_no), game.setNumber);
                intent.putExtra(game.getString(R.string.filename), game.fileName);
                game.startActivity(intent);
                game.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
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
