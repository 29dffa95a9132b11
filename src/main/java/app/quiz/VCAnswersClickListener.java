/*
 * Handles clicks on the vocabulary answers screen and its dialogs by action code. Code 0 goes back
 * and code 1 replays, each first offering the rate dialog on set 1 while the app is unrated. Codes
 * 2 and 3 close the achievement and rate dialogs. Any other code opens the store listing and
 * closes the rate dialog.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.GSkyWordsV3;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class VCAnswersClickListener implements View.OnClickListener {
    public final int action;
    public final VCAnswers answers;
    
    @Override
    public final void onClick(View view) {
        final VCAnswersClickListener vcAnswersClickListener2 = this;
        int i = vcAnswersClickListener2.action;
        VCAnswers answers = vcAnswersClickListener2.answers;
        switch (i) {
            // This listener never sets appRated, so on set 1 the rate dialog keeps replacing back
            // and replay until other code sets it.
            case 0: {
                /** rate app or go back */
                if (answers.appRated == false && answers.setNo == 1)
                    VCAnswers.showRateAppDialog(answers);
                else
                    answers.onBackPressed();
                return;
            }
            case 1: {
                /** rate app or play quiz again */
                if (answers.appRated == false && answers.setNo == 1) {
                    VCAnswers.showRateAppDialog(answers);
                } else {
                    Intent intent;
                    // App language "sv" selects the third-version screens, and an unknown content
                    // type falls back to the sky words game there.
                    if (answers.appLanguage.equals("sv")){
                        if (answers.contentType.equals("SkyWords")){
                            intent = new Intent(answers, GSkyWordsV3.class);
                        } else if (answers.contentType.equals("ChooseImage")){
                            intent = new Intent(answers, GChooseImageV3.class);
                        } else if (answers.contentType.equals("TargetGame")){
                            intent = new Intent(answers, GTargetGameV3.class);
                        } else {
                            intent = new Intent(answers, GSkyWordsV3.class);
                        }
                    } else {
                        // Content type matches are exact and case-sensitive; "SkyWords",
                        // "ChooseImage" and "TargetGame" each map to the matching game.
                        if (answers.contentType.equals("SkyWords")){
                            intent = new Intent(answers, GSkyWords.class);
                        } else if (answers.contentType.equals("ChooseImage")){
                            intent = new Intent(answers, GChooseImage.class);
                        } else if (answers.contentType.equals("TargetGame")){
                            intent = new Intent(answers, GTargetGame.class);
                        } else {
                            // In other languages an unknown content type is chosen by word type
                            // and difficulty. Word types 0, 2 and 4 (word lists) at difficulty 0
                            // or 1 get choose-image, as the sets menus start them; every other
                            // case gets multi-choice.
                            if (answers.wordType == 0 || answers.wordType == 2 || answers.wordType == 4){
                                // Trace: word type 2 at difficulty 1 opens choose-image; word type
                                // 2 at difficulty 3, or word type 1 at any difficulty, opens
                                // multi-choice.
                                if (answers.difficulty == 0 || answers.difficulty == 1) {
                                    intent = new Intent(answers, GChooseImage.class);
                                } else {
                                    intent = new Intent(answers, GMultiChoice.class);
                                }
                            } else {
                                intent = new Intent(answers, GMultiChoice.class);
                            }
                        }
                    }
                    // Only file, grand total, level, set name and word type are passed, so the
                    // next game gets no score or answer logs from this screen.
                    intent.putExtra(answers.getString(R.string.filename), answers.fileName);
                    intent.putExtra(answers.getString(R.string.grand_total), answers.grandTotal);
                    intent.putExtra(answers.getString(R.string.levelno), answers.levelNo);
                    intent.putExtra(answers.getString(R.string.setname), answers.setName);
                    intent.putExtra(answers.getString(R.string.wordtype), answers.wordType);

                    answers.startActivity(intent);
                    answers.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    // Finishing after the start keeps the answers screen off the back stack.
                    answers.finish();
                }
                return;
            }
            case 2: {
                answers.achievementDialog.dismiss();
                return;
            }
            case 3: {
                answers.rateAppDialog.dismiss();
                return;
            }
            default: {
                try {
                    // Opens the store app by market link; if no activity handles it, the web
                    // listing opens instead.
                    answers.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + answers.getPackageName())));
                }
                catch (ActivityNotFoundException ex) {
                    answers.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + answers.getPackageName())));
                }
                // The rate dialog is dismissed after either path.
                answers.rateAppDialog.dismiss();
                return;
            }
        }
    }
    
    public VCAnswersClickListener(final VCAnswers answers, final int action) {
        this.action = action;
        this.answers = answers;
    }
}
