/*
 * Click listener for the quiz intro screen; the mode fixed at construction selects one of three
 * actions. Mode 0 delegates to back navigation. Mode 1 launches the game activity named by the
 * intro's gameType, passing the file name, set number and set name, then closes the intro. Any
 * other mode flips romanOff, saves it to preferences, swaps the format icon and redraws every word
 * row.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.MemoryGame;
import com.dalvivel.luvlingualanguages.QuizIntro;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.dalvivel.learnlanguagesluvlingua.PicQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class QuizIntroClickListener implements View.OnClickListener {

    public final int mode;
    public final QuizIntro intro;

    public QuizIntroClickListener(QuizIntro intro, int mode) {
        this.mode = mode;
        this.intro = intro;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                intro.onBackPressed();
                break;
            case 1:
                // Start the game chosen for this intro screen
                Intent intent;
                // Matching is exact and case-sensitive, and any unrecognised gameType falls
                // through to WriteQuiz. gameType must be non-null, since equals is called on it.
                if (intro.gameType.equals("MemoryGame"))
                    intent = new Intent(intro, MemoryGame.class);
                else if (intro.gameType.equals("ChooseImage"))
                    intent = new Intent(intro, GChooseImage.class);
                else if (intro.gameType.equals("SpeedQuiz"))
                    intent = new Intent(intro, GSpeedQuiz.class);
                else if (intro.gameType.equals("TargetGame"))
                    intent = new Intent(intro, GTargetGame.class);
                else if (intro.gameType.equals("PicQuiz"))
                    intent = new Intent(intro, PicQuiz.class);
                else intent = new Intent(intro, WriteQuiz.class);

                // Extra keys come from the intro's own key fields, so the launched activity must
                // read back the same key strings.
                intent.putExtra(intro.fileNameKey, intro.fileName);
                intent.putExtra(intro.setNumberKey, intro.setNumber);
                intent.putExtra(intro.setNameKey, intro.setName);
                intro.startActivity(intent);
                intro.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after the start removes the intro from the back stack.
                intro.finish();
                break;
            default:
                // Toggle the stored text setting and redraw every word
                String romanOffKey = intro.romanOffKey;
                intro.romanOff = !intro.romanOff;
                // Preferences are reopened from the private "prefs_string" file on every toggle,
                // replacing whatever intro.prefs held.
                intro.prefs = intro.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

                SharedPreferences.Editor edits = intro.prefs.edit();
                edits.putBoolean(romanOffKey, intro.romanOff);
                // commit writes synchronously and its boolean result is ignored, so the save
                // finishes before the icon and words are redrawn.
                edits.commit();
                // The drawable is looked up by name at runtime. getIdentifier returns 0 when no
                // drawable has the name from getSquareImageName.
                intro.textFormatIcon.setBackgroundResource(intro.getResources().getIdentifier(app.ui.compat.ResourceNames.getSquareImageName(intro.romanOff), "drawable", intro.getPackageName()));
                // Redraws rows 0 to itemCount-1; with itemCount 0 nothing is redrawn.
                for (int i = 0; i < intro.itemCount; i++)
                    intro.setWordText(i);

                break;
        }
    }
}
