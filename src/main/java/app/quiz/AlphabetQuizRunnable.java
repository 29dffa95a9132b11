/*
 * Runs one of four delayed quiz actions, chosen by mode: call nextQuestion, show the answer
 * dialog, build and show the end-of-quiz dialog, or dismiss a showing toast. The end dialog plays
 * a win or defeat sound and fills its layout from the quiz's finalScore, resultMessage, darkMode
 * and size fields. It then stores itself in quiz.helpDialog. Its menu and replay buttons get
 * AlphabetQuizClickListener2 objects that hold this runnable and reach the quiz through its quiz
 * field.
 */
package app.quiz;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetQuiz2;
import com.silvermoonapps.learnfunthailanguage.R;

public final class AlphabetQuizRunnable implements Runnable {

    public final AlphabetQuiz2 quiz;
    public final int mode;

    @Override
    public void run(){
        switch (mode) {
    // finish the quiz:
    case 0:
        AlphabetQuiz2.nextQuestion(quiz);
        break;

    // open answerDialog:
    case 1:
        quiz.answerDialog.show();
        break;

        // show the end-of-quiz dialog:
        case 2:
            // Sound plays only when sounds are on and a pool exists, and an id of 0 is skipped.
            // The 50 threshold matches the image choice below: a score of 49 gives the defeat
            // sound and the sad image, and 50 gives the win sound and the smiling image.
            if (!quiz.soundsOff) {
                SoundPool soundPool = quiz.soundPool;
                if (soundPool != null) {
                    if (quiz.finalScore < 50) {
                        if (quiz.defeatSoundId != 0) {
                            soundPool.play(quiz.defeatSoundId, 1, 1, 0, 0, 1);
                        }
                    } else {
                        if (quiz.winSoundId != 0) {
                            soundPool.play(quiz.winSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            }
            // end of sound.

            LayoutInflater inflater = quiz.getLayoutInflater();
            View layout = inflater.inflate(R.layout.d_alpquiz_end, null);
            RelativeLayout rLayout = layout.findViewById(R.id.rLayoutAQE);
            ImageView display = layout.findViewById(R.id.iDisplayAQE);
            TextView tPrize = layout.findViewById(R.id.tPrizeAQE);
            TextView tScore = layout.findViewById(R.id.tScoreAQE);
            ImageView bMenu = layout.findViewById(R.id.bMenuAQE);
            ImageView bReplay = layout.findViewById(R.id.bReplayAQE);
            Button bNextSet = layout.findViewById(R.id.bNextSetAQE);

            if (quiz.darkMode) {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                tScore.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                tScore.setTextColor(quiz.getResources().getColor(R.color.grey_3));
            }

            bReplay.setImageResource(R.drawable.a_m_replay);

            AlphabetQuiz2.resizeView(bMenu, quiz.menuIconSize, quiz.menuIconSize);
            AlphabetQuiz2.resizeView(bReplay, quiz.menuIconSize, quiz.menuIconSize);

            // This dialog offers only menu and replay, so the next-set button is hidden.
            bNextSet.setVisibility(View.GONE);

            // set size of score text:
            if (quiz.largeLayout == false) {
                tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            } else {
                tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            }

            // set result image:
            if (quiz.finalScore > 49) {
                display.setImageResource(R.drawable.a_bunnysml);
            } else {
                display.setImageResource(R.drawable.a_bunnysad);
            }

            // set score text:
            tScore.setText(quiz.finalScore + "%");

            // resultMessage is looked up as a drawable name, and a name with no matching drawable
            // yields id 0.
            tPrize.setBackgroundResource(quiz.getResources().getIdentifier(quiz.resultMessage, "drawable", quiz.getPackageName()));

            // for the menu button:
            bMenu.setOnClickListener(new AlphabetQuizClickListener2(this,0));

            // for the replay button:
            bReplay.setOnClickListener(new AlphabetQuizClickListener2(this,1));

            // A new dialog is built on each call and replaces helpDialog, which the click
            // listeners dismiss. It is not cancelable, so only the menu or replay button closes
            // it.
            quiz.helpDialog = new AlertDialog.Builder(quiz).create();

            quiz.helpDialog.setCancelable(false);
            quiz.helpDialog.setView(layout);
            quiz.helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            quiz.helpDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            quiz.helpDialog.show();
        break;

    // dismiss toast:
    default:
        // Checking both null and showing lets this mode run after the toast is gone or when it was
        // never made.
        if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
            quiz.toastDialog.dismiss();
        }
        break;
    }
    }

    public AlphabetQuizRunnable(AlphabetQuiz2 quiz, int mode) {
        this.mode=mode;
        this.quiz = quiz;
    }
}
