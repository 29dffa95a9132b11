/*
 * Performs one dialog or end step of the kanji alphabet quiz, chosen by action. 0 shows the answer
 * dialog, 1 builds and shows the result dialog, 2 closes the toast dialog if it is showing, and
 * any other value calls AlphabetQuizKanji.finishQuiz. The result branch plays a sound, inflates
 * the end layout, themes and sizes it from the quiz's fields, and stores the dialog in spareDialog
 * before showing it. The retry listeners receive this runnable rather than the activity.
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

import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;
import com.silvermoonapps.learnfunthailanguage.R;

public final class KanjiQuizRunnable implements Runnable {
    public final AlphabetQuizKanji kanjiQuiz;

    public final int action;

    public KanjiQuizRunnable(AlphabetQuizKanji quiz, int kind) {
        super();

        action = kind;
        kanjiQuiz = quiz;
    }

    @Override
    public final void run() {
        // determine action
        switch (action) {
            case 0: // open answer dialog
                kanjiQuiz.answerDialog.show();
                break;

            case 1: // show end dialog
                // play sound
                SoundPool soundPool = kanjiQuiz.soundPool;
                if (!kanjiQuiz.soundsOff && soundPool != null) {
                    // The boundary is 50: a score of 49 plays the defeat sound and 50 plays the
                    // win sound, which matches the bunny choice below that tests > 49. A sound id
                    // of 0 is treated as no sound and skipped.
                    if (kanjiQuiz.finalScore < 50) {
                        if (kanjiQuiz.defeatSoundId != 0) {
                            soundPool.play(kanjiQuiz.defeatSoundId, 1, 1, 0, 0, 1);
                        }

                    } else {
                        if (kanjiQuiz.winSoundId != 0) {
                            soundPool.play(kanjiQuiz.winSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }

                LayoutInflater infalInflater = kanjiQuiz.getLayoutInflater();
                View dialogView = infalInflater.inflate(R.layout.d_alpquiz_end, null);

                RelativeLayout rLayoutAQE = (RelativeLayout) dialogView.findViewById(R.id.rLayoutAQE);
                ImageView iDisplayAQE = (ImageView) dialogView.findViewById(R.id.iDisplayAQE);
                TextView tPrizeAQE = (TextView) dialogView.findViewById(R.id.tPrizeAQE);
                TextView tScoreAQE = (TextView) dialogView.findViewById(R.id.tScoreAQE);
                ImageView bMenuAQE = (ImageView) dialogView.findViewById(R.id.bMenuAQE);
                ImageView bReplayAQE = (ImageView) dialogView.findViewById(R.id.bReplayAQE);
                Button bNextSetAQE = (Button) dialogView.findViewById(R.id.bNextSetAQE);

                if (kanjiQuiz.darkMode) { // dark mode
                    rLayoutAQE.setBackgroundResource(R.drawable.a_rt_r16_g75);

                    tScoreAQE.setTextColor(kanjiQuiz.getResources().getColor(R.color.grey_3));
                    tScoreAQE.setTextColor(kanjiQuiz.getResources().getColor(R.color.grey_3));
                }

                bReplayAQE.setImageResource(R.drawable.a_m_replay);

                // resize ui elements
                AlphabetQuizKanji.setIconSize(bMenuAQE, kanjiQuiz.menuIconSize, kanjiQuiz.menuIconSize);
                AlphabetQuizKanji.setIconSize(bReplayAQE, kanjiQuiz.menuIconSize, kanjiQuiz.menuIconSize);

                // The next-set button is hidden, so this dialog offers only the menu and replay
                // buttons.
                bNextSetAQE.setVisibility(View.GONE);

                // Large layouts get a 42dp score, others 36dp.
                tScoreAQE.setTextSize(TypedValue.COMPLEX_UNIT_DIP, kanjiQuiz.largeLayout ? 42 : 36);

                if (kanjiQuiz.finalScore > 49) { // smiley bunny
                    iDisplayAQE.setImageResource(R.drawable.a_bunnysml);
                } else { // sad bunny
                    iDisplayAQE.setImageResource(R.drawable.a_bunnysad);
                }

                tScoreAQE.setText(kanjiQuiz.finalScore + "%");

                // finalMessage must be a drawable name. getIdentifier returns 0 when nothing
                // matches, which leaves the prize without a usable background.
                int start_res_id = kanjiQuiz.getResources().getIdentifier(kanjiQuiz.finalMessage , "drawable", kanjiQuiz.getPackageName());
                tPrizeAQE.setBackgroundResource(start_res_id);

                // set listeners
                bMenuAQE.setOnClickListener(new AlphabetQuizRetryListener(this, 0));
                bReplayAQE.setOnClickListener(new AlphabetQuizRetryListener(this, 1));

                kanjiQuiz.spareDialog = new AlertDialog.Builder(kanjiQuiz).create();
                // Not cancelable, so Back cannot close it. The transparent window background lets
                // the inflated layout supply the visible background.
                kanjiQuiz.spareDialog.setCancelable(false);
                kanjiQuiz.spareDialog.setView(dialogView);
                kanjiQuiz.spareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                kanjiQuiz.spareDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                kanjiQuiz.spareDialog.show();

                break;

            case 2: // dismiss toast dialog
                if (kanjiQuiz.toastDialog != null && kanjiQuiz.toastDialog.isShowing()) {
                    kanjiQuiz.toastDialog.dismiss();
                }

                break;

            default:
                AlphabetQuizKanji.finishQuiz(kanjiQuiz);
        }
    }
}
