/*
 * Runs one delayed step of the word-guess game against the shared WordGuess activity, chosen by an
 * action code. Code 0 builds a fresh Achievement from stored progress and then either restarts the
 * round, shows an ad, checks the purchase state online, or shows an offline message. Code 1 shows
 * the game-over dialog and code 2 the level-up dialog; any other code closes the toast dialog.
 * Code 2 reads the achievement that code 0 stores, so the two must run in that order.
 */
package app.quiz;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.dalvivel.luvlingualanguages.WordGuess;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

public final class WordGuessDialogTask implements Runnable {
    /**
     * Selects the switch branch. Any value other than 0 to 2 only dismisses the toast dialog.
     */
    public final int action;
    public final WordGuess wordGuess;

    @Override
    public final void run() {
        int i = this.action;
        WordGuess wordGuess = this.wordGuess;
        switch (i) {
            case 0:
                // The stored preference count is scaled by 100. For example, a stored 3 gives 300,
                // passed as the first two Achievement arguments, with pointsGained fixed at 100.
                int startPoints = wordGuess.prefs.getInt(wordGuess.getString(R.string.sp_keypgw), 0) * 100;
                wordGuess.pointsGained = 100;
                wordGuess.achievement = new Achievement(startPoints, startPoints, wordGuess.pointsGained, wordGuess.getResources().getStringArray(R.array.achievement_wg), wordGuess.getResources().getStringArray(R.array.achievement_images_wg), wordGuess.getResources().getIntArray(R.array.achievement_pt_req_wg), false, 0);
                // Rounds up to and including maxLevels are free; above it, only premium users
                // restart without a check.
                if (wordGuess.level <= wordGuess.maxLevels) {
                    // At or below maxLevels, the round restarts directly on level 0, on any level
                    // that is not a multiple of 8, or when fromStore is set. For example, level 9
                    // restarts, while level 16 without fromStore goes to the ad helper.
                    if (wordGuess.level == 0 || wordGuess.level % 8 != 0 || wordGuess.fromStore) {
                        wordGuess.scheduleRestart();
                        return;
                    } else if (wordGuess.adHelper != null) {
                        wordGuess.adHelper.show(wordGuess);
                        return;
                    } else {
                        wordGuess.scheduleRestart();
                        return;
                    }
                } else if (wordGuess.fromStore) {
                    wordGuess.scheduleRestart();
                    return;
                } else if (ResourceNames.isNetworkConnected(wordGuess)) {
                    Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(wordGuess, 9));
                    return;
                } else {
                    // Offline, a localized message is found by the name "is_con_int_" plus
                    // langKey, and nothing restarts.
                    Toast.makeText(wordGuess.getApplicationContext(), wordGuess.getString(wordGuess.getResources().getIdentifier("is_con_int_" + wordGuess.langKey, "string", wordGuess.getPackageName())), Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                // Game-over dialog: shows the missed answer word followed by a localized game-over
                // line. A player who left during the delay has no window to show it in.
                if (wordGuess.isFinishing()) return;
                View inflate = wordGuess.getLayoutInflater().inflate(R.layout.d_gameover, null);
                RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rLayoutGO);
                ImageView iDisplay = (ImageView) inflate.findViewById(R.id.iDisplayGO);
                TextView tText = (TextView) inflate.findViewById(R.id.tTextGO);
                ImageView bMenu = (ImageView) inflate.findViewById(R.id.bMenuGO);
                ImageView bReplay = (ImageView) inflate.findViewById(R.id.bReplayGO);
                // Dark mode swaps the panel and text backgrounds and the text colour; light mode
                // keeps the layout's defaults.
                if(wordGuess.darkMode) {
                    rl.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                    tText.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                }
                bReplay.setImageResource(R.drawable.a_m_replay);
                bMenu.requestLayout();
                bMenu.getLayoutParams().height = wordGuess.instDismissSize;
                bMenu.getLayoutParams().width = wordGuess.instDismissSize;
                bReplay.requestLayout();
                bReplay.getLayoutParams().height = wordGuess.instDismissSize;
                bReplay.getLayoutParams().width = wordGuess.instDismissSize;
                // The leading newline puts the missed word on its own first line. For example, the
                // answer "cat" shows "cat", then the localized game-over line followed by "!!!".
                String topString = "\n" + wordGuess.getString(wordGuess.getResources().getIdentifier("is_go_"+wordGuess.langKey, "string", wordGuess.getPackageName())) + "!!!";
                tText.setText(wordGuess.answerWord + topString);
                iDisplay.setBackgroundResource(R.drawable.a_bunnysad);
                // Both buttons get a listener that holds this task, with 0 for the menu button and
                // 1 for replay.
                bMenu.setOnClickListener(new WordGuessClickListener2(this, 0));
                bReplay.setOnClickListener(new WordGuessClickListener2(this, 1));
                (wordGuess.wordDialog = new AlertDialog.Builder(wordGuess).create()).setCancelable(false);
                wordGuess.wordDialog.setView(inflate);
                wordGuess.wordDialog.getWindow().setBackgroundDrawableResource(17170445);
                wordGuess.wordDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                wordGuess.wordDialog.show();
                // The defeat sound plays only when sounds are on, the pool exists and the sound id
                // is non-zero.
                if (!wordGuess.soundsOff && wordGuess.soundPool != null && wordGuess.defeatSoundId != 0) {
                    wordGuess.soundPool.play(wordGuess.defeatSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    return;
                }
                return;
            case 2:
                // Level-up dialog built from the achievement made in case 0, so case 0 must run
                // first or achievement is null. A player who left during the delay has no window
                // to show it in.
                if (wordGuess.isFinishing()) return;
                View inflate2 = wordGuess.getLayoutInflater().inflate(R.layout.d_levelup, null);
                RelativeLayout rlLayout = (RelativeLayout) inflate2.findViewById(R.id.rLayoutLU);
                TextView tAchievementText = (TextView) inflate2.findViewById(R.id.tAchievementText);
                ImageView iAchievement = (ImageView) inflate2.findViewById(R.id.iAchievement);
                TextView tAchievementLabel = (TextView) inflate2.findViewById(R.id.tAchievementLabel);
                TextView tLevel = (TextView) inflate2.findViewById(R.id.tLevel);
                ImageView iLevelIcon = (ImageView) inflate2.findViewById(R.id.iLevelIcon);
                ImageView iLevelInc = (ImageView) inflate2.findViewById(R.id.iLevelInc);
                TextView tPoints = (TextView) inflate2.findViewById(R.id.tPoints);
                ImageView iPointsIcon = (ImageView) inflate2.findViewById(R.id.iPointsIcon);
                TextView tPointsInc = (TextView) inflate2.findViewById(R.id.tPointsInc);
                ImageView bMenu2 = (ImageView) inflate2.findViewById(R.id.bMenu);
                ImageView bAnswers = (ImageView) inflate2.findViewById(R.id.bAnswers);
                // Each text view gets an explicit colour in both branches, and the panel
                // background also differs between the modes.
                if(wordGuess.darkMode) {
                    rlLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tAchievementText.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                    tAchievementLabel.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                    tLevel.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                    tPoints.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                    tPointsInc.setTextColor(wordGuess.getResources().getColor(R.color.grey_3));
                } else {
                    rlLayout.setBackgroundResource(R.drawable.a_rt_r16_g8);
                    tAchievementText.setTextColor(wordGuess.getResources().getColor(R.color.light_grey));
                    tAchievementLabel.setTextColor(wordGuess.getResources().getColor(R.color.light_grey));
                    tLevel.setTextColor(wordGuess.getResources().getColor(R.color.light_grey));
                    tPoints.setTextColor(wordGuess.getResources().getColor(R.color.light_grey));
                    tPointsInc.setTextColor(wordGuess.getResources().getColor(R.color.light_grey));
                }
                
                // The achievement image is a square of side wideSize. The level and points rows
                // use spaceSize as their height, and their numbers take a quarterWidth width.
                iAchievement.requestLayout();
                iAchievement.getLayoutParams().height = wordGuess.wideSize;
                iAchievement.getLayoutParams().width = wordGuess.wideSize;
                tAchievementLabel.requestLayout();
                tAchievementLabel.getLayoutParams().height = wordGuess.spaceSize;
                tLevel.requestLayout();
                tLevel.getLayoutParams().height = wordGuess.spaceSize;
                tLevel.getLayoutParams().width = wordGuess.quarterWidth;
                iLevelIcon.requestLayout();
                iLevelIcon.getLayoutParams().height = wordGuess.spaceSize;
                iLevelIcon.getLayoutParams().width = wordGuess.spaceSize;
                iLevelInc.requestLayout();
                iLevelInc.getLayoutParams().height = wordGuess.spaceSize;
                iLevelInc.getLayoutParams().width = wordGuess.spaceSize;
                tPoints.requestLayout();
                tPoints.getLayoutParams().height = wordGuess.spaceSize;
                tPoints.getLayoutParams().width = wordGuess.quarterWidth;
                iPointsIcon.requestLayout();
                iPointsIcon.getLayoutParams().height = wordGuess.spaceSize;
                iPointsIcon.getLayoutParams().width = wordGuess.spaceSize;
                tPointsInc.requestLayout();
                tPointsInc.getLayoutParams().height = wordGuess.spaceSize;
                
                // Without a new achievement, the header text is left empty and its height
                // collapses to 16 pixels.
                if (wordGuess.achievement.passed) {
                    tAchievementText.setText("Well Done!\nNew Achievement!");
                } else {
                    tAchievementText.requestLayout();
                    tAchievementText.getLayoutParams().height = 16;
                }
                // The image is found by the drawable name held in achievement.subtitle. The label
                // shows title, the level shows levelBase, and the points show total.
                iAchievement.setImageResource(wordGuess.getResources().getIdentifier(wordGuess.achievement.subtitle, "drawable", wordGuess.getPackageName()));
                tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                tAchievementLabel.setText(wordGuess.achievement.title);
                tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                tLevel.setText(String.valueOf(wordGuess.achievement.levelBase));
                // The increase icon is set only when the achievement reports a level change.
                if (wordGuess.achievement.levelChanged) {
                    iLevelInc.setBackgroundResource(wordGuess.getResources().getIdentifier("a_increase", "drawable", wordGuess.getPackageName()));
                }
                tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                tPoints.setText(String.valueOf(wordGuess.achievement.total));
                tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                // Case 0 sets pointsGained to 100, so after it runs this normally shows "+100". A
                // value of zero or less leaves the field blank.
                if (wordGuess.pointsGained > 0) {
                    tPointsInc.setText("+" + wordGuess.pointsGained);
                }
                bMenu2.requestLayout();
                bMenu2.getLayoutParams().height = wordGuess.instDismissSize;
                bMenu2.getLayoutParams().width = wordGuess.instDismissSize;
                bAnswers.requestLayout();
                bAnswers.getLayoutParams().height = wordGuess.instDismissSize;
                bAnswers.getLayoutParams().width = wordGuess.instDismissSize;
                // The menu and answers buttons get WordGuessClickListener3 with sub-actions 0 and
                // 1.
                bMenu2.setOnClickListener(new WordGuessClickListener3(this, 0));
                bAnswers.setOnClickListener(new WordGuessClickListener3(this, 1));
                (wordGuess.warningDialog = new AlertDialog.Builder(wordGuess).create()).setCancelable(false);
                wordGuess.warningDialog.setView(inflate2);
                wordGuess.warningDialog.getWindow().setBackgroundDrawableResource(17170445);
                wordGuess.warningDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                wordGuess.warningDialog.show();
                // The win sound plays under the same guard as the defeat sound, using winSoundId.
                if (!wordGuess.soundsOff && wordGuess.soundPool != null && wordGuess.winSoundId != 0) {
                    wordGuess.soundPool.play(wordGuess.winSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    return;
                }
                return;
            default:
                // Dismisses only a toast dialog that exists and is still showing.
                if (wordGuess.toastDialog != null && wordGuess.toastDialog.isShowing()) {
                    wordGuess.toastDialog.dismiss();
                    return;
                }
                return;
        }
    }

    public WordGuessDialogTask(final WordGuess guess, final int action) {
        super();
        this.action = action;
        this.wordGuess = guess;
    }
}
