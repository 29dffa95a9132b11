/*
 * Performs one step of the target game when run, chosen by a code fixed at construction. Code 0
 * shows whether the last answer was right and may play a matching sound, 1 advances to the next
 * round or finishes, 2 replays the target sound, 3 closes the toast dialog, and any other code
 * opens the answers screen with the game's history and score, then closes the game.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class TargetGameRunnable implements Runnable
{
    public final GTargetGameV3 game;
    public final int caseCode;

    public TargetGameRunnable(GTargetGameV3 game, int caseCode)
    {
        this.game = game;
        this.caseCode = caseCode;
    }

    @Override
    public void run()
    {
        int caseCode = this.caseCode;
        GTargetGameV3 game = this.game;

        switch(caseCode)
        {
            case 0:

                if(game.answerCorrect)
                {
                    // The answer image is set before it is made visible below, so it never appears
                    // with the previous round's picture.
                    game.answerImage.setBackgroundResource(R.drawable.a_quiz_correct);
                }
                else
                {
                    game.answerImage.setBackgroundResource(R.drawable.a_quiz_wrong);
                }

                // Feedback sound plays only while sounds are on and listening is on; an id of 0
                // means no clip loaded and nothing plays.
                if(!game.soundsOff && game.listenEnabled)
                {
                    if (game.soundPool != null)
                    {
                        if(game.answerCorrect)
                        {
                            if (game.correctSoundId != 0)
                            {
                                // SoundPool.play is called with full left and right volume,
                                // priority 0, no loop and normal rate.
                                game.soundPool.play(game.correctSoundId, 1, 1, 0, 0, 1.0f);
                            }
                        }

                        else
                        {
                            if (game.wrongSoundId != 0)
                            {
                                game.soundPool.play(game.wrongSoundId, 1, 1, 0, 0, 1.0f);
                            }
                        }
                    }
                }

                game.answerImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                GTargetGameV3.nextRoundOrFinish(game);
                break;
            case 2:
                // The target word is not replayed while sounds are off.
                if (!game.soundsOff)
                {
                    game.playTargetSound();
                }
                break;
            case 3:
                // The toast dialog may not exist yet or may already be closed, so both are checked
                // before dismissing.
                if(game.toastDialog != null)
                {
                    if(game.toastDialog.isShowing())
                    {
                        game.toastDialog.dismiss();   // Dismiss Dialog
                    }
                }
                break;
            default:

                // Go to answers
                Intent aq = new Intent(game, VCAnswersV3.class);
                // Every extra key comes from a string resource, so the answers screen must read
                // each value back with the same resource string.
                aq.putExtra(game.getString(R.string.all_answers), game.resultImages);
                aq.putExtra(game.getString(R.string.all_corrects), game.targetHistory);
                aq.putExtra(game.getString(R.string.all_questions), game.textHistory);
                aq.putExtra(game.getString(R.string.current_total), game.answeredCount);
                aq.putExtra(game.getString(R.string.filename), game.fileName);
                aq.putExtra(game.getString(R.string.grand_total), game.grandTotal);
                aq.putExtra(game.getString(R.string.levelno), game.levelNo);
                aq.putExtra(game.getString(R.string.score), game.score);
                aq.putExtra(game.getString(R.string.setname), game.setName);
                aq.putExtra(game.getString(R.string.wordtype), game.wordType);
                game.startActivity(aq);
                game.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after startActivity removes the game from the back stack.
                game.finish();
        }
    }
}
