/*
 * Handles clicks on the answers screen, choosing its branch from an action code fixed at
 * construction. Codes 0 and 1 show the rate dialog instead while the app is unrated and setNo is
 * 2. Otherwise code 0 goes back, and code 1 starts the next game with the current level and set
 * and then finishes. Code 2 closes the achievement dialog and code 3 closes the rate dialog; any
 * other code opens the store listing before closing the rate dialog.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class AnswersClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick and never changes, so one instance serves one button.
     */
    public final int action;
    public final VCAnswersV3 activity;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // While the app is unrated, set 2 diverts the back button to the rate prompt:
                // appRated false with setNo 2 shows the dialog, while setNo 3 goes back.
                if (!this.activity.appRated && this.activity.setNo == 2) {
                    VCAnswersV3.showRateDialog(this.activity);
                } else {
                    this.activity.onBackPressed();
                }
                return;
            }
            case 1: {
                if (!this.activity.appRated && this.activity.setNo == 2) {
                    VCAnswersV3.showRateDialog(this.activity);
                    return;
                }
                Intent intent;
                // courseType must not be null, since equals is called on it; any value other than
                // the three named ones opens GTargetGameV3.
                if (this.activity.courseType.equals("CourseV3")) {
                    intent = new Intent(this.activity, GCourseV3Quiz.class);
                } else if (this.activity.courseType.equals("SkyWords")) {
                    intent = new Intent(this.activity, GSkyWordsV3b.class);
                } else if (this.activity.courseType.equals("ChooseImage")) {
                    intent = new Intent(this.activity, GChooseImageV3b.class);
                } else {
                    intent = new Intent(this.activity, GTargetGameV3.class);
                }

                // The cast picks the String overload of putExtra, so filename is sent as an
                // explicit null String.
                intent.putExtra(this.activity.getString(R.string.filename), (String) null);
                intent.putExtra(this.activity.getString(R.string.grand_total), this.activity.grandTotal);
                intent.putExtra(this.activity.getString(R.string.levelno), this.activity.levelNo);
                intent.putExtra(this.activity.getString(R.string.setname), this.activity.setName);
                intent.putExtra(this.activity.getString(R.string.wordtype), this.activity.wordType);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after startActivity removes the answers screen from the back stack
                // beneath the new game.
                this.activity.finish();
                return;
            }
            case 3: {
                this.activity.rateAppDialog.dismiss();
                return;
            }
            default: {
                // The store app is tried first through a market: URI; when no activity handles it,
                // ActivityNotFoundException sends the user to the web listing instead.
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + this.activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
                }
                this.activity.rateAppDialog.dismiss();
                return;
            }

            // Code 2 reaches this case even though default is written above it, because label
            // order does not change dispatch.
            case 2: {
                this.activity.achievementDialog.dismiss();
                return;
            }
        }
    }

    public AnswersClickListener(final VCAnswersV3 activity, final int n) {
        this.action = n;
        this.activity = activity;
    }
}
