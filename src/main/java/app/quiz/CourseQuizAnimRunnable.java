/*
 * Runnable that carries out one step of a multi-stage course quiz, picked by an integer kind fixed
 * at construction, so one class can be posted as many different delayed or end-of-animation
 * callbacks. Several kinds fade a group of views to alpha 0 and pass each result to
 * ViewUtils.setCourseQuizHideListener with a distinct index, 0 to 29 across all kinds. Other kinds
 * set quiz.stage and open the instruction overlay, play sounds, dismiss or show dialogs, or fade
 * in the stage 4 controls. Any kind above 12 ends the quiz by opening the Answers screen with the
 * logs and the score.
 */
package app.quiz;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class CourseQuizAnimRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 12 each have their own case, and every other value
     * falls to the default, which opens the Answers screen.
     */
    public final int kind;
    /**
     * Activity whose views, fields and methods every branch reads or changes; because the branches
     * touch views, run() has to execute on the UI thread.
     */
    public final CourseQuiz quiz;

    public CourseQuizAnimRunnable(CourseQuiz quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CourseQuiz quiz = this.quiz;
        switch (kind) {
            // Kind 0 hides the back button at once and fades ten views to alpha 0 over fadeOutMs,
            // tagging their animations with hide indices 0 through 9.
            case 0:
                // INVISIBLE keeps the button's layout space but stops it drawing and taking taps
                // while the other views fade.
                quiz.goBackButton.setVisibility(View.INVISIBLE);
                // Text views and the volume bar use the plain ViewPropertyAnimator, while image
                // views go through ViewUtils.fadeImage; either result is handed on with its own
                // index.
                ViewUtils.setCourseQuizHideListener(quiz, 0, quiz.volumeBar.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 1, ViewUtils.fadeImage(quiz.rom1Button, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 2, ViewUtils.fadeImage(quiz.pictureView, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 3, quiz.textPanel1.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 4, quiz.topText.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 5, quiz.bottomText.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 6, ViewUtils.fadeImage(quiz.listen1Button, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 7, ViewUtils.fadeImage(quiz.favoriteButton, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 8, ViewUtils.fadeImage(quiz.nextButton, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 9, ViewUtils.fadeImage(quiz.backIcon, 0f, quiz.fadeOutMs));
                break;
            // Kinds 1, 7 and 11 move the quiz to stages 2, 3 and 6, assigning stage before showing
            // that stage's instruction overlay.
            case 1:
                quiz.stage = 2;
                quiz.showInstructionOverlay();
                break;
            case 2:
                quiz.playFeedbackSound();
                break;
            // The toast dialog is dismissed only when it exists and is still showing, so a run
            // after it closed, or before it was ever created, does nothing.
            case 3:
                Dialog dlgToast = quiz.toastDialog;
                if (dlgToast != null && dlgToast.isShowing()) {
                    quiz.toastDialog.dismiss();
                    break;
                }
                break;
            case 4:
                // Picks the correct or wrong sound from answeredCorrectly; nothing plays when
                // audio is off, when the pool is null, or when the chosen id is 0.
                if (quiz.audioEnabled && quiz.soundPool != null) {
                    int soundId = quiz.answeredCorrectly ? quiz.correctSoundId : quiz.wrongSoundId;

                    if (soundId != 0) {
                        // Full volume on both channels, priority 0, no loop and normal rate 1.0.
                        quiz.soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
                break;
            case 5:
                CourseQuiz.advanceStageFromListener(quiz);
                break;
            // Kind 6 hides the shared header and score controls at once, then fades the four
            // answer marks, the four choice images, the listen button and the question text with
            // hide indices 10 through 19.
            case 6:
                quiz.goBackButton.setVisibility(View.INVISIBLE);
                quiz.scorePanel.setVisibility(View.INVISIBLE);
                quiz.scoreText.setVisibility(View.INVISIBLE);
                quiz.totalText.setVisibility(View.INVISIBLE);
                quiz.scoreBarBackground.setVisibility(View.INVISIBLE);
                quiz.soundsButton.setVisibility(View.INVISIBLE);
                quiz.answersButton.setVisibility(View.INVISIBLE);
                // rom2Button is hidden here, and shown again in kind 9, only when usesPhonetics is
                // true; otherwise it is left as it is.
                if (quiz.usesPhonetics) {
                    quiz.rom2Button.setVisibility(View.INVISIBLE);
                }
                ViewUtils.setCourseQuizHideListener(quiz, 10, quiz.answer2AMark.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 11, ViewUtils.fadeImage(quiz.answer2BMark, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 12, ViewUtils.fadeImage(quiz.answer2CMark, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 13, ViewUtils.fadeImage(quiz.answer2DMark, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 14, ViewUtils.fadeImage(quiz.choice2AImage, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 15, ViewUtils.fadeImage(quiz.choice2BImage, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 16, ViewUtils.fadeImage(quiz.choice2CImage, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 17, ViewUtils.fadeImage(quiz.choice2DImage, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 18, ViewUtils.fadeImage(quiz.listen2Button, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 19, quiz.questionText.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                break;
            case 7:
                quiz.stage = 3;
                quiz.showInstructionOverlay();
                break;
            // Kind 8 hides the same header controls and fades the picture, the listen button and
            // three choice buttons with hide indices 20 through 24.
            case 8:
                quiz.goBackButton.setVisibility(View.INVISIBLE);
                quiz.scorePanel.setVisibility(View.INVISIBLE);
                quiz.scoreText.setVisibility(View.INVISIBLE);
                quiz.totalText.setVisibility(View.INVISIBLE);
                quiz.scoreBarBackground.setVisibility(View.INVISIBLE);
                quiz.soundsButton.setVisibility(View.INVISIBLE);
                quiz.answersButton.setVisibility(View.INVISIBLE);
                if (quiz.usesPhonetics) {
                    quiz.rom2Button.setVisibility(View.INVISIBLE);
                }
                ViewUtils.setCourseQuizHideListener(quiz, 20, quiz.pic3View.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 21, ViewUtils.fadeImage(quiz.listen3Button, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 22, quiz.choice3AButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 23, quiz.choice3BButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 24, quiz.choice3CButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                break;
            // Kind 9 enters stage 4 with no hide step. Every control is set to alpha 0, then made
            // VISIBLE, then animated to alpha 1 over fadeInMs. Setting alpha before visibility
            // means the views fade in rather than appearing for a frame at full opacity.
            case 9:
                quiz.stage = 4;
                quiz.goBackButton.setAlpha(0.0f);
                quiz.scorePanel.setAlpha(0.0f);
                quiz.scoreText.setAlpha(0.0f);
                quiz.totalText.setAlpha(0.0f);
                quiz.scoreBarBackground.setAlpha(0.0f);
                quiz.soundsButton.setAlpha(0.0f);
                quiz.answersButton.setAlpha(0.0f);
                if (quiz.usesPhonetics) {
                    quiz.rom2Button.setAlpha(0.0f);
                }
                quiz.questionText4.setAlpha(0.0f);
                quiz.listen4Button.setAlpha(0.0f);
                quiz.choice4AButton.setAlpha(0.0f);
                quiz.choice4BButton.setAlpha(0.0f);
                quiz.choice4CButton.setAlpha(0.0f);
                quiz.goBackButton.setVisibility(View.VISIBLE);
                quiz.scorePanel.setVisibility(View.VISIBLE);
                quiz.scoreText.setVisibility(View.VISIBLE);
                quiz.totalText.setVisibility(View.VISIBLE);
                quiz.scoreBarBackground.setVisibility(View.VISIBLE);
                quiz.soundsButton.setVisibility(View.VISIBLE);
                quiz.answersButton.setVisibility(View.VISIBLE);
                if (quiz.usesPhonetics) {
                    quiz.rom2Button.setVisibility(View.VISIBLE);
                }
                quiz.questionText4.setVisibility(View.VISIBLE);
                quiz.listen4Button.setVisibility(View.VISIBLE);
                quiz.choice4AButton.setVisibility(View.VISIBLE);
                quiz.choice4BButton.setVisibility(View.VISIBLE);
                quiz.choice4CButton.setVisibility(View.VISIBLE);

                // setListener(null) removes any listener left on this view's reused animator by an
                // earlier fade, so the end of this fade-in does not fire an old hide step.
                quiz.goBackButton.animate().alpha(1.0f).setDuration(quiz.fadeInMs).setListener(null);
                quiz.scorePanel.animate().alpha(1.0f).setDuration(quiz.fadeInMs).setListener(null);
                ViewUtils.fadeText(quiz.scoreText, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeText(quiz.totalText, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeText(quiz.scoreBarBackground, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeImageWithListener(quiz.soundsButton, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeImageWithListener(quiz.answersButton, 1.0f, quiz.fadeInMs, null);
                if (quiz.usesPhonetics) {
                    ViewUtils.fadeImageWithListener(quiz.rom2Button, 1.0f, quiz.fadeInMs, null);
                }
                ViewUtils.fadeText(quiz.questionText4, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeImageWithListener(quiz.listen4Button, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeButton(quiz.choice4AButton, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeButton(quiz.choice4BButton, 1.0f, quiz.fadeInMs, null);
                ViewUtils.fadeButton(quiz.choice4CButton, 1.0f, quiz.fadeInMs, null);
                // showStage45 is called straight away, while the fade-ins are still running.
                quiz.showStage45();
                break;
            // Kind 10 hides the header controls and fades stage 4's question, listen button and
            // three choices with hide indices 25 through 29.
            case 10:
                quiz.goBackButton.setVisibility(View.INVISIBLE);
                quiz.scorePanel.setVisibility(View.INVISIBLE);
                quiz.scoreText.setVisibility(View.INVISIBLE);
                quiz.totalText.setVisibility(View.INVISIBLE);
                quiz.scoreBarBackground.setVisibility(View.INVISIBLE);
                quiz.soundsButton.setVisibility(View.INVISIBLE);
                quiz.answersButton.setVisibility(View.INVISIBLE);
                if (quiz.usesPhonetics) {
                    quiz.rom2Button.setVisibility(View.INVISIBLE);
                }
                ViewUtils.setCourseQuizHideListener(quiz, 25, quiz.questionText4.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 26, ViewUtils.fadeImage(quiz.listen4Button, 0f, quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 27, quiz.choice4AButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 28, quiz.choice4BButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                ViewUtils.setCourseQuizHideListener(quiz, 29, quiz.choice4CButton.animate().alpha(0f).setDuration(quiz.fadeOutMs));
                break;
            case 11:
                quiz.stage = 6;
                quiz.showInstructionOverlay();
                break;
            case 12:
                quiz.answerDialog.show();
                break;
            // Any kind other than 0 to 12 ends the quiz. The question, correctness and answer logs
            // and the score go into the intent under keys read from string resources, the quiz
            // type is the literal "course", and the course set, level and name go under the
            // activity's own key fields.
            default:
                Intent intent = new Intent(quiz, Answers.class);
                intent.putExtra(quiz.getString(R.string.all_questions), quiz.progressLog);
                intent.putExtra(quiz.getString(R.string.all_corrects), quiz.answerHistory);
                intent.putExtra(quiz.getString(R.string.all_answers), quiz.answerLog);
                intent.putExtra(quiz.getString(R.string.key_qt), "course");
                intent.putExtra(quiz.getString(R.string.score), quiz.score);
                intent.putExtra(quiz.setNameKey, quiz.courseSet);
                intent.putExtra(quiz.setNumberKey, quiz.courseLevel);
                intent.putExtra(quiz.filenameKey, quiz.courseName);
                // The slide-right pair is set right after startActivity so that it applies to this
                // transition. finish() then removes the quiz from the back stack, so pressing Back
                // on Answers does not return to it.
                quiz.startActivity(intent);
                quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                quiz.finish();
                break;
        }
    }
}
