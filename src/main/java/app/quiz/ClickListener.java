/*
 * Handles clicks on the answers screen and its rate dialog, the action code picking the step. Code
 * 1 either shows the rate dialog, whose buttons get codes 3 and 4, or goes back. Code 2 replays
 * the quiz. Codes 0 and 3 close the result or rate dialog. Any code above 3 opens the store
 * listing and closes the rate dialog.
 */
package app.quiz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.dalvivel.luvlingualanguages.GMultiQuiz;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.dalvivel.learnlanguagesluvlingua.PicQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final Answers answers;
    
    @Override
    public final void onClick(View view) {
        final ClickListener clickListener = this;
        int i = clickListener.action;
        Answers answers = clickListener.answers;
        switch (i) {
            case 0: answers.resultDialog.dismiss(); return;
            case 1: {
                // The rate dialog appears only on set index 2 and only once: appRated is set and
                // saved right after it is shown, so later clicks go back.
                if (answers.setIndex == 2 && answers.appRated == false){
                    TextView tTextR;
                    ImageView bMenuR, iDisplayR, bRateApp;
                    RelativeLayout rLayoutR;
                    // The message is looked up by name with keyLanguage; if no such string exists
                    // the id is 0 and getString throws.
                    int dTextId = answers.getResources().getIdentifier("d_rateapp_" + answers.keyLanguage, "string", answers.getPackageName());
                    String sText = answers.getString(dTextId);
                    // Inflated without a parent, since the dialog supplies its own window.
                    View view1 = answers.getLayoutInflater().inflate(R.layout.d_rateapp, null);

                    rLayoutR = view1.findViewById(R.id.rLayoutR);
                    iDisplayR = view1.findViewById(R.id.iDisplayR);
                    tTextR = view1.findViewById(R.id.tTextR);
                    bMenuR = view1.findViewById(R.id.bMenuR);
                    bRateApp = view1.findViewById(R.id.bRateApp);

                    // Dark mode swaps the panel and text backgrounds and uses a grey text colour.
                    if (answers.darkMode){
                        rLayoutR.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        tTextR.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        tTextR.setTextColor(answers.getResources().getColor(R.color.grey_3));
                    }

                    if (answers.lgeLayout){
                        tTextR.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 24);
                    }

                    iDisplayR.setVisibility(View.INVISIBLE);
                    tTextR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    bMenuR.setImageResource(R.drawable.a_m_exit);
                    // Both buttons are made square at the column width.
                    Answers.setViewSize(bMenuR, answers.columnWidth, answers.columnWidth);
                    Answers.setViewSize(bRateApp, answers.columnWidth, answers.columnWidth);
                    tTextR.setText(sText);

                    // Not cancelable, so back presses and outside touches leave it open; its
                    // buttons close it.
                    answers.pendingDialog = new AlertDialog.Builder(answers).create();
                    clickListener.answers.pendingDialog.setCancelable(false);
                    answers.pendingDialog.setView(view1);
                    answers.pendingDialog.getWindow().setBackgroundDrawableResource(17170445);
                    answers.pendingDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                    answers.pendingDialog.show();

                    // Exit maps to code 3, which only dismisses; rate maps to the default branch.
                    bMenuR.setOnClickListener(new ClickListener(answers, 3));

                    bRateApp.setOnClickListener(new ClickListener(answers, 4));

                    answers.appRated = true;
                    SharedPreferences.Editor editor = answers.prefs.edit();
                    editor.putBoolean(answers.appRatedKey, answers.appRated);
                    // commit writes the flag synchronously, so it is stored before the dialog can
                    // be acted on.
                    editor.commit();
                } else
                    answers.onBackPressed();
                return;
            }
            case 2: {
                Intent intent;

                // Replay target: the "course" quiz code is checked first, then courseKey
                // "WriteQuiz", then "PicQuiz", then "tg" in any case. Anything else goes to the
                // multi-choice quiz. The set and file extras restart the same set.
                if (answers.quizCode.equals("course")){
                    intent = new Intent(answers, CourseQuiz.class);
                } else if (answers.courseKey.equals("WriteQuiz")) {
                    intent = new Intent(answers, WriteQuiz.class);
                } else if (answers.courseKey.equals("PicQuiz")) {
                    intent = new Intent(answers, PicQuiz.class);
                } else if (answers.quizCode.equalsIgnoreCase("tg")){
                    intent = new Intent(answers, GTargetGame.class);
                } else {
                    intent = new Intent(answers, GMultiQuiz.class);
                }
                // Set index, name and file are passed so the chosen quiz reopens the same set.
                intent.putExtra(answers.setNoKey, answers.setIndex);
                intent.putExtra(answers.setNameKey, answers.setName);
                intent.putExtra(answers.filenameKey, answers.fileName);
                answers.startActivity(intent);
                answers.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                answers.finish();
                return;
            }
            case 3: answers.pendingDialog.dismiss(); return;
            default: {
                try {
                    // Tries the store app's market link first; when no activity handles it,
                    // ActivityNotFoundException leads to the web listing instead.
                    answers.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + answers.getPackageName())));
                }
                catch (ActivityNotFoundException ex) {
                    answers.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + answers.getPackageName())));
                }
                // Dismissed after either path, so the dialog closes once the store opens.
                answers.pendingDialog.dismiss();
                return;
            }
        }
    }
    
    public ClickListener(final Answers answers, final int action) {
        this.action = action;
        this.answers = answers;
    }
}
