package app.quiz;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetQuiz1;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Delayed task of AlphabetQuiz1; mode 0 moves on after an answer, 1 shows the answer dialog, 2
 * shows the end dialog, and any other value dismisses the toast.
 */
public final class AlphabetQuizTask implements Runnable {
    public final AlphabetQuiz1 quiz;
    public final int mode;

    public AlphabetQuizTask(AlphabetQuiz1 quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AlphabetQuiz1.finishRound(quiz);
                break;

            case 1:
                quiz.answerDialog.show();
                break;

            case 2:
                // Scores below 50 play the defeat sound, others the win sound.
                if (!quiz.soundsOff && quiz.soundPool != null) {
                    // Exactly 50 counts as a win, in step with score > 49 for the picture below.
                    int sound = quiz.score < 50 ? quiz.defeatSound : quiz.winSound;
                    if (sound != 0) {
                        quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                    }
                }

                View layout = quiz.getLayoutInflater().inflate(R.layout.d_alpquiz_end, null);
                RelativeLayout rLayout = layout.findViewById(R.id.rLayoutAQE);
                ImageView display = layout.findViewById(R.id.iDisplayAQE);
                TextView tPrize = layout.findViewById(R.id.tPrizeAQE);
                TextView tScore = layout.findViewById(R.id.tScoreAQE);
                ImageView bMenu = layout.findViewById(R.id.bMenuAQE);
                ImageView bReplay = layout.findViewById(R.id.bReplayAQE);
                Button bNextSet = layout.findViewById(R.id.bNextSetAQE);

                // Dark mode only swaps the background and score colour; the light look is the
                // layout's own.
                if (quiz.darkMode) {
                    rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tScore.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                }
                AlphabetQuiz1.styleIcon(bMenu, quiz.iconSize, quiz.iconSize);
                // The end dialog of this quiz only leads back to the menu.
                bReplay.setVisibility(View.GONE);
                bNextSet.setVisibility(View.GONE);
                tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, quiz.lgeLayout ? 42 : 36);
                display.setImageResource(quiz.score > 49 ? R.drawable.a_bunnysml : R.drawable.a_bunnysad);
                tScore.setText(quiz.score + "%");
                // rankText names the prize drawable; an unknown name gives 0 and no background.
                tPrize.setBackgroundResource(quiz.getResources().getIdentifier(quiz.rankText, "drawable", quiz.getPackageName()));

                // A new dialog each time this mode runs; unusedDialog keeps only the latest one.
                quiz.unusedDialog = new AlertDialog.Builder(quiz).create();
                // Not cancelable, and with replay and next set hidden, so bMenu is the only way
                // out of this dialog.
                quiz.unusedDialog.setCancelable(false);
                quiz.unusedDialog.setView(layout);
                // Transparent window, so only the layout's own background is seen.
                quiz.unusedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Set before show() so the opening uses dialog_animation.
                quiz.unusedDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                quiz.unusedDialog.show();
                bMenu.setOnClickListener(new QuizButtonListener(quiz, 4));
                break;

            default:
                // The checks let this run when no toast dialog was made or it is already closed.
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
                    quiz.toastDialog.dismiss();
                }
                break;
        }
    }
}
