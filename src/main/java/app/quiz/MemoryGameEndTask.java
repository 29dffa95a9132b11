/*
 * Runs one of four delayed MemoryGame steps, picked by the id given at construction: closing the
 * toast, showing the match dialog with its sound, ending a turn, or showing the end-of-game result
 * dialog. The result step reads the activity's scores, achievement and size fields, fills a
 * d_match_end layout with them, and keeps the dialog in spareDialog. Case 2 calls finishGame once
 * chances run out.
 */
package app.quiz;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import app.ui.compat.ResourceNames;

import com.dalvivel.luvlingualanguages.MemoryGame;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MemoryGameEndTask implements Runnable {
    public final int id;
    public final MemoryGame activity;

    public MemoryGameEndTask(MemoryGame activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0 -> {
                // End toast display
                if (activity.toastDialog != null && activity.toastDialog.isShowing())
                    activity.toastDialog.dismiss();
            }
            case 1 -> {
                // Show match dialog
                activity.matchDialog.show();
                // The match sound needs all four: a match, sounds on, extraFlag set and a
                // SoundPool; a sound id of 0 means the clip was never loaded, since SoundPool load
                // never returns 0.
                if (activity.matched && !activity.soundsOff && activity.extraFlag && activity.soundPool != null) {
                    if (activity.correctSoundId != 0)
                        activity.soundPool.play(activity.correctSoundId, 1f, 1f, 0, 0, 1f);
                }
            }
            case 2 -> {
                // After a turn, the chances icon is reset and the counters refreshed; while
                // chances stay above 0, the grid is redrawn and flipCount starts over, and at 0 or
                // below the game ends.
                activity.chancesIcon.setImageResource(R.drawable.a_bcard4_sml);
                activity.refreshCounters();
                if (activity.chances > 0) {
                    activity.updateGridCards(false);
                    activity.flipCount = 0;
                    activity.adapter.notifyDataSetChanged();
                } else activity.finishGame();
            }
            default -> {
                // Returns early when the activity is finishing, so no sound plays and no dialog is
                // built for a screen that is closing.
                if (activity.isFinishing()) return;
                // Pick outcome sound: loss if < 50 points, win otherwise
                if (!activity.soundsOff && activity.soundPool != null) {
                    // The 50 point boundary counts as a win: 49 plays defeatSoundId, 50 plays
                    // winSoundId.
                    if (activity.earnedScore < 50) {
                        if (activity.defeatSoundId != 0)
                            activity.soundPool.play(activity.defeatSoundId, 1f, 1f, 0, 0, 1f);
                    } else {
                        if (activity.winSoundId != 0)
                            activity.soundPool.play(activity.winSoundId, 1f, 1f, 0, 0, 1f);
                    }
                }
                // Build and display the end-game result dialog
                View dialogView = activity.getLayoutInflater().inflate(
                        R.layout.d_match_end, null);
                RelativeLayout panel = dialogView.findViewById(R.id.rLayoutME);
                TextView achievText = dialogView.findViewById(R.id.tAchievementText);
                ImageView achievIcon = dialogView.findViewById(R.id.iAchievement);
                TextView achievLabel = dialogView.findViewById(R.id.tAchievementLabel);
                TextView levelText = dialogView.findViewById(R.id.tLevel);
                ImageView levelIcon = dialogView.findViewById(R.id.iLevelIcon);
                ImageView levelIncr = dialogView.findViewById(R.id.iLevelInc);
                TextView pointsText = dialogView.findViewById(R.id.tPoints);
                ImageView pointsIcon = dialogView.findViewById(R.id.iPointsIcon);
                TextView pointsIncr = dialogView.findViewById(R.id.tPointsInc);
                TextView scoreText = dialogView.findViewById(R.id.tScore);
                ImageView scoreIcon = dialogView.findViewById(R.id.iScoreIcon);
                ImageView scoreImage = dialogView.findViewById(R.id.iScorePrize);
                ImageView menuButton = dialogView.findViewById(R.id.bMenu);
                ImageView replayButton = dialogView.findViewById(R.id.bReplay);
                // next set button, hidden below
                Button nextButton = dialogView.findViewById(R.id.bNextSet);
                // dark-mode color adjustments
                if (activity.darkMode) {
                    // Dark mode swaps the panel drawable and greys the six text views; the icons
                    // keep their images.
                    panel.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    achievText.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    achievLabel.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    levelText.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    pointsText.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    pointsIncr.setTextColor(activity.getResources().getColor(R.color.grey_3));
                    scoreText.setTextColor(activity.getResources().getColor(R.color.grey_3));
                }
                replayButton.setImageResource(R.drawable.a_m_replay);
                // apply sizes
                MemoryGame.setImageSize(achievIcon, activity.headerHeight, activity.headerHeight);
                // Heights are written straight into the existing layout params, in pixels, and
                // take effect on the next layout pass.
                achievLabel.requestLayout();
                achievLabel.getLayoutParams().height = activity.marginHeight;
                MemoryGame.setTextViewSize(levelText, activity.marginHeight, activity.smallIconSize);
                MemoryGame.setImageSize(levelIcon, activity.marginHeight, activity.marginHeight);
                MemoryGame.setImageSize(levelIncr, activity.marginHeight, activity.marginHeight);
                MemoryGame.setTextViewSize(pointsText, activity.marginHeight, activity.smallIconSize);
                MemoryGame.setImageSize(pointsIcon, activity.marginHeight, activity.marginHeight);
                pointsIncr.requestLayout();
                pointsIncr.getLayoutParams().height = activity.marginHeight;
                MemoryGame.setTextViewSize(scoreText, activity.marginHeight, activity.smallIconSize);
                MemoryGame.setImageSize(scoreIcon, activity.marginHeight, activity.marginHeight);
                MemoryGame.setImageSize(scoreImage, activity.marginHeight, activity.marginHeight);
                MemoryGame.setImageSize(menuButton, activity.buttonSize, activity.buttonSize);
                MemoryGame.setImageSize(replayButton, activity.buttonSize, activity.buttonSize);
                nextButton.requestLayout();
                nextButton.getLayoutParams().height = activity.buttonSize;
                // populate result fields
                if (activity.achievement.passed)
                    achievText.setText(
                            activity.getString(activity.getResources().getIdentifier(
                                    "is_cg_" + activity.languageKey, "string", activity.getPackageName())) + "\n" +
                                    activity.getString(activity.getResources().getIdentifier(
                                            "is_na_" + activity.languageKey, "string", activity.getPackageName())));
                else {
                    // Without a pass, the text is cut down to 16 pixels tall instead of being
                    // shown.
                    achievText.requestLayout();
                    achievText.getLayoutParams().height = 16;
                }
                // achievement icon by drawable name
                achievIcon.setImageResource(activity.getResources().getIdentifier(
                        activity.achievement.subtitle, "drawable", activity.getPackageName()));
                achievLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                achievLabel.setText(activity.achievement.title);
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                levelText.setText(String.valueOf(activity.achievement.levelBase));
                // The increase arrow is set only when the level changed; otherwise the view keeps
                // whatever background the layout gives it.
                if (activity.achievement.levelChanged)
                    levelIncr.setBackgroundResource(activity.getResources().getIdentifier(
                            "a_increase", "drawable", activity.getPackageName()));
                pointsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                pointsText.setText(String.valueOf(activity.achievement.total));
                pointsIncr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                // A bonus of 0 or less leaves pointsIncr with its layout text, so only positive
                // bonuses show, for example +15.
                if (activity.bonusScore > 0)
                    pointsIncr.setText("+" + activity.bonusScore);
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
                scoreText.setText(activity.earnedScore + "%");
                // The prize image name is derived from earnedScore by ResourceNames and resolved
                // to a drawable id at run time.
                String prizeDrawable = ResourceNames.getPrizeImageName(activity.earnedScore);
                scoreImage.setBackgroundResource(activity.getResources().getIdentifier(
                        prizeDrawable, "drawable", activity.getPackageName()));
                // no next set button
                nextButton.setVisibility(View.GONE);
                // wire up buttons
                menuButton.setOnClickListener(new MemoryGameClickListener(this, 0));
                replayButton.setOnClickListener(new MemoryGameClickListener(this, 1));
                // show dialog
                activity.spareDialog = new AlertDialog.Builder(activity).create();
                activity.spareDialog.setCancelable(false);
                activity.spareDialog.setView(dialogView);
                // A transparent window background lets the panel drawable's own shape show, and
                // the window animation is set before show so it applies on opening.
                activity.spareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                activity.spareDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                activity.spareDialog.show();
            }
        }
    }
}
