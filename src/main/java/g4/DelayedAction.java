package g4;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Delayed steps of AlphabetQuiz: 0 and 1 move on after an answer, 2 shows the answer dialog, 3
 * shows the end dialog, and any other value closes the toast.
 */
public final class DelayedAction implements Runnable {
    public final AlphabetQuiz quiz;
    public final int kind;

    public DelayedAction(AlphabetQuiz quiz, int kind) {
        this.quiz = quiz;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Both kinds move on the same way.
        switch (kind) {
            case 0:
            case 1:
                AlphabetQuiz.nextQuestion(quiz);
                return;
            case 2:
                quiz.answerDialog.show();
                return;
            case 3:
                // Scores below 50 play the defeat sound, others the win sound.
                if (!quiz.soundsOff && quiz.mySoundPool != null) {
                    // A released pool (null) or sounds switched off play nothing. For example, a
                    // score of 49 plays the defeat sound and a score of 50 plays the win sound.
                    quiz.mySoundPool.play(quiz.score < 50 ? quiz.defeatSound : quiz.winSound, 1, 1, 0, 0, 1);
                }
                View layout = quiz.getLayoutInflater().inflate(R.layout.d_alpquiz_end, null);
                RelativeLayout rLayout = layout.findViewById(R.id.rLayoutAQE);
                ImageView display = layout.findViewById(R.id.iDisplayAQE);
                TextView tPrize = layout.findViewById(R.id.tPrizeAQE);
                TextView tScore = layout.findViewById(R.id.tScoreAQE);
                ImageView bMenu = layout.findViewById(R.id.bMenuAQE);
                ImageView bReplay = layout.findViewById(R.id.bReplayAQE);
                Button bNextSet = layout.findViewById(R.id.bNextSetAQE);
                if (quiz.darkTheme) {
                    rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tScore.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                }
                AlphabetQuiz.setImageSize(bMenu, quiz.iconSize, quiz.iconSize);
                // The end dialog only leads back to the menu.
                bReplay.setVisibility(View.GONE);
                bNextSet.setVisibility(View.GONE);
                tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, quiz.largeScreen ? 42 : 36);
                // score > 49 is the same threshold as the sound's score < 50, so a score of 50
                // shows the smiling picture and plays the win sound.
                display.setImageResource(quiz.score > 49 ? R.drawable.a_bunnysml : R.drawable.a_bunnysad);
                tScore.setText(quiz.score + "%");
                // scoreMessage is a drawable name. An unknown name gives id 0, and
                // setBackgroundResource(0) leaves no background.
                tPrize.setBackgroundResource(quiz.getResources().getIdentifier(quiz.scoreMessage, "drawable", quiz.getPackageName()));
                quiz.extraDialog = new AlertDialog.Builder(quiz).create();
                // The dialog cannot be cancelled, so the menu button is the only way out.
                quiz.extraDialog.setCancelable(false);
                quiz.extraDialog.setView(layout);
                quiz.extraDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                quiz.extraDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                quiz.extraDialog.show();
                // Kind 4 reaches the default case of DialogClickListener, which dismisses
                // extraDialog and leaves.
                bMenu.setOnClickListener(new DialogClickListener(quiz, 4));
                return;
            default:
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
                    quiz.toastDialog.dismiss();
                }
                // fileDialog is cleared whether or not a toast was showing.
                quiz.fileDialog = false;
        }
    }
}
