package helpers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GEasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.Collections;

/**
 * Deferred steps of GEasyCourse: 4 and 5 end stage 1 and start stage 2, 0 and 1 end stage 2 and
 * start stage 3, 3 shows the result, 6 reads the word, 8 closes the toast; 20 and up hide one
 * faded view.
 */
public final class DelayedAction implements Runnable {
    public final GEasyCourse activity;
    public final int id;

    public DelayedAction(GEasyCourse activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        // Every case reads and writes the course's views and state through this one activity.
        GEasyCourse activity = this.activity;
        switch (this.id) {
            // Each view fades out, and its own id from 30 to 35 then sets it GONE. A view at alpha
            // 0 still takes space and touches until it is gone.
            case 0:
                // animate() returns the same animator each time for a view, so setListener(null)
                // stops an earlier animation's listener from firing again.
                activity.targetImage.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 30));
                activity.answerImage.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 31));
                activity.option1Image.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 32));
                activity.option2Image.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 33));
                activity.listenButton2.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 34));
                activity.secondText.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 35));
                break;
            case 1:
                // The sublist writes through, so only the first optionCount items are shuffled and
                // the rest keep their order. optionCount above the list size throws.
                Collections.shuffle(activity.shuffledItems.subList(0, activity.optionCount));
                // Set before the new views appear, so answers from here on take the stage-3 path
                // in FeedbackAction.
                activity.stage = 3;
                if (activity.darkMode) {
                    activity.text3.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                    activity.text3.setTextColor(activity.getResources().getColor(R.color.grey_3));
                } else {
                    activity.text3.setBackgroundResource(R.drawable.a_text_wbx);
                    activity.text3.setTextColor(activity.getResources().getColor(R.color.grey_60));
                }
                // Alpha is set to 0 before the views are made visible. Otherwise they would flash
                // at full opacity before fading in.
                activity.answersButton.setAlpha(0f);
                activity.soundsButton.setAlpha(0f);
                activity.picAImage.setAlpha(0f);
                activity.picBImage.setAlpha(0f);
                activity.listenButton3.setAlpha(0f);
                activity.text3.setAlpha(0f);
                activity.answersButton.setVisibility(View.VISIBLE);
                activity.soundsButton.setVisibility(View.VISIBLE);
                activity.picAImage.setVisibility(View.VISIBLE);
                activity.picBImage.setVisibility(View.VISIBLE);
                activity.listenButton3.setVisibility(View.VISIBLE);
                activity.text3.setVisibility(View.VISIBLE);
                activity.answersButton.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                activity.soundsButton.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                activity.picAImage.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                activity.picBImage.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                activity.listenButton3.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                activity.text3.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                // The romanisation button of stage 3 is only shown when the language uses
                // phonetics.
                if (activity.usesPhonetics) {
                    activity.romanButton2.setAlpha(0f);
                    activity.romanButton2.setVisibility(View.VISIBLE);
                    activity.romanButton2.animate().alpha(1f).setDuration(activity.fadeMs).setListener(null);
                }
                activity.showInstructions();
                break;
            case 3: {
                // The step can run after the activity began finishing, and a dialog shown then can
                // fail for want of a valid window.
                if (activity.isFinishing()) {
                    break;
                }
                if (!activity.soundsOff && activity.soundPool != null) {
                    // A score below 50 plays the defeat sound, and 50 or more plays the win sound.
                    // For example, 49 loses and 50 wins.
                    int soundId = activity.percentScore < 50 ? activity.defeatSoundId : activity.winSoundId;
                    // Id 0 is not a loaded sound, so it is skipped.
                    if (soundId != 0) {
                        // Full volume on both channels, priority 0, no loop, normal rate.
                        activity.soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                }
                // The inflated view has no parent yet; setView on the dialog gives it one.
                View groupView = activity.getLayoutInflater().inflate(R.layout.d_easy_end, null);
                RelativeLayout endLayout = (RelativeLayout) groupView.findViewById(R.id.rLayoutE);
                TextView achievementText = (TextView) groupView.findViewById(R.id.tAchievementText);
                ImageView picture = (ImageView) groupView.findViewById(R.id.iAchievement);
                TextView achievementLabel = (TextView) groupView.findViewById(R.id.tAchievementLabel);
                ImageView scorePrize = (ImageView) groupView.findViewById(R.id.iScorePrize);
                ImageView menuButton = (ImageView) groupView.findViewById(R.id.bMenu);
                ImageView replayButton = (ImageView) groupView.findViewById(R.id.bReplay);
                Button nextButton = (Button) groupView.findViewById(R.id.bNextSet);
                replayButton.setImageResource(R.drawable.a_m_replay);
                if (activity.darkMode) {
                    endLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    achievementText.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    achievementLabel.setTextColor(activity.getResources().getColor(R.color.grey_3));
                }
                GEasyCourse.setViewSize(picture, activity.pictureSize, activity.pictureSize);
                GEasyCourse.setViewSize(menuButton, activity.dialogIconSize, activity.dialogIconSize);
                GEasyCourse.setViewSize(replayButton, activity.dialogIconSize, activity.dialogIconSize);
                // Both resource names are built from keyLanguage, so every language needs its own
                // is_cg_ and is_na_ strings. A missing name gives id 0, and getString then throws.
                if (activity.achievements.passed) {
                    achievementText.setText(activity.getString(activity.getResources().getIdentifier("is_cg_" + activity.keyLanguage, "string", activity.getPackageName()))
                            + "\n" + activity.getString(activity.getResources().getIdentifier("is_na_" + activity.keyLanguage, "string", activity.getPackageName())));
                }
                // subtitle holds a drawable name, not display text. If no drawable has that name
                // the id is 0 and the picture is left empty.
                picture.setImageResource(activity.getResources().getIdentifier(activity.achievements.subtitle, "drawable", activity.getPackageName()));
                scorePrize.setBackgroundResource(activity.getResources().getIdentifier(activity.starsImageName, "drawable", activity.getPackageName()));
                achievementLabel.setText(activity.achievements.title);
                // The next-set button is hidden, so menu and replay are the only ways out of the
                // dialog.
                nextButton.setVisibility(View.GONE);
                menuButton.setOnClickListener(new ButtonAction(activity, 4));
                replayButton.setOnClickListener(new ButtonAction(activity, 5));
                activity.infoDialog = new AlertDialog.Builder(activity).create();
                // Back and outside taps cannot close the dialog; one of its two buttons must be
                // used.
                activity.infoDialog.setCancelable(false);
                activity.infoDialog.setView(groupView);
                // With a transparent window, only the layout's own background is drawn.
                activity.infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                activity.infoDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                activity.infoDialog.show();
                break;
            }
            case 4:
                // The stage-1 views fade out, and ids 20 to 29 then set each one GONE, in the same
                // way as case 0.
                activity.volumeSeekBar.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 20));
                activity.romanButton1.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 21));
                activity.pictureImage.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 22));
                activity.textLayout.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 23));
                activity.topText.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 24));
                activity.bottomText.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 25));
                activity.listenButton1.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 26));
                activity.favoriteButton.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 27));
                activity.nextButton.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 28));
                activity.backNavButton.animate().alpha(0f).setDuration(activity.fadeMs).setListener(null).withEndAction(new DelayedAction(activity, 29));
                break;
            case 5:
                // The stage is set before showControls runs, so the controls are built for stage
                // 2.
                activity.stage = 2;
                activity.showControls();
                break;
            case 6:
                activity.playSound();
                break;
            case 20:
                activity.volumeSeekBar.setVisibility(View.GONE);
                break;
            case 21:
                activity.romanButton1.setVisibility(View.GONE);
                break;
            case 22:
                activity.pictureImage.setVisibility(View.GONE);
                break;
            case 23:
                activity.textLayout.setVisibility(View.GONE);
                break;
            case 24:
                activity.topText.setVisibility(View.GONE);
                break;
            case 25:
                activity.bottomText.setVisibility(View.GONE);
                break;
            case 26:
                activity.listenButton1.setVisibility(View.GONE);
                break;
            case 27:
                activity.favoriteButton.setVisibility(View.GONE);
                break;
            case 28:
                activity.nextButton.setVisibility(View.GONE);
                break;
            case 29:
                activity.backNavButton.setVisibility(View.GONE);
                break;
            case 30:
                activity.targetImage.setVisibility(View.GONE);
                break;
            case 31:
                activity.answerImage.setVisibility(View.GONE);
                break;
            case 32:
                activity.option1Image.setVisibility(View.GONE);
                break;
            case 33:
                activity.option2Image.setVisibility(View.GONE);
                break;
            case 34:
                activity.listenButton2.setVisibility(View.GONE);
                break;
            case 35:
                activity.secondText.setVisibility(View.GONE);
                break;
            // Every other id, 8 for example, closes the toast. dialogShowing is cleared even when
            // the toast is already gone.
            default:
                if (activity.toastDialog != null && activity.toastDialog.isShowing()) {
                    activity.toastDialog.dismiss();
                }
                activity.dialogShowing = false;
                break;
        }
    }
}
