/*
 * Handles the word list screen's top buttons by a code fixed at construction. Code 0 goes back;
 * code 1 starts the quiz or game matching the screen's courseType, passes the set's details in the
 * intent and closes the list; any other code toggles the romanOff setting, saves it, updates the
 * format button icon and redraws the visible words.
 */
package app.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.MemoryGame;
import com.dalvivel.luvlingualanguages.VCWordsV3;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

public final class WordsClickListener2 implements View.OnClickListener
{
    public final VCWordsV3 activity;
    public final int mKeyCode;

    public WordsClickListener2(VCWordsV3 activity, int mKeyCode)
    {
        this.activity = activity;
        this.mKeyCode = mKeyCode;
    }

    @Override
    public final void onClick(View v)
    {
        int mKeyCode = this.mKeyCode; // case code
        VCWordsV3 activity = this.activity; // outer context

        switch(mKeyCode)
        {
            case 0:
                activity.onBackPressed();
                break;
            case 1:

                Intent a2;
                // courseType must not be null; each known name maps to one screen class.
                if(activity.courseType.equals("CourseV3"))
                {
                    a2 = new Intent(activity, GCourseV3Quiz.class);
                }
                else if(activity.courseType.equals("ChooseImage"))
                {
                    a2 = new Intent(activity, GChooseImageV3b.class);
                }
                else if(activity.courseType.equals("SkyWords"))
                {
                    a2 = new Intent(activity, GSkyWordsV3b.class);
                }
                else if(activity.courseType.equals("SpeedQuiz"))
                {
                    a2 = new Intent(activity, GSpeedQuizV3.class);
                }
                else if(activity.courseType.equals("TargetGame"))
                {
                    a2 = new Intent(activity, GTargetGameV3.class);
                }
                else if(activity.courseType.equals("MemoryGame"))
                {
                    a2 = new Intent(activity, MemoryGame.class);
                }
                else if(activity.courseType.equals("WriteQuiz"))
                {
                    a2 = new Intent(activity, WriteQuiz.class);
                }
                else
                {
                    // Any courseType not listed above, including an empty one, opens GChooseImage.
                    a2 = new Intent(activity, GChooseImage.class);
                }

                // Store set data in intent
                a2.putExtra(activity.getString(R.string.filename), activity.fileName);
                a2.putExtra(activity.getString(R.string.grand_total), activity.grandTotal);
                a2.putExtra(activity.getString(R.string.levelno), activity.levelNo);
                a2.putExtra(activity.getString(R.string.setname), activity.setName);
                a2.putExtra(activity.getString(R.string.wordtype), activity.wordType);
                a2.putExtra(activity.getString(R.string.set_no), activity.setNo);

                activity.startActivity(a2);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after startActivity removes the word list from the back stack.
                activity.finish();
                break;
            default:

                // Save romanOff value in prefs and adjust variable
                String aKey = activity.getString(R.string.roman_off);

                // Each click flips romanOff, so two clicks restore the original value.
                if(activity.romanOff)
                {
                    activity.romanOff = false;
                }
                else
                {
                    activity.romanOff = true;
                }

                activity.prefs = activity.getSharedPreferences("prefs_string", 0);
                SharedPreferences.Editor editor1 = activity.prefs.edit();
                editor1.putBoolean(aKey, activity.romanOff);
                // commit writes synchronously, so the new value is stored before the words are
                // redrawn.
                editor1.commit();

                // Update icon on format button
                String aIcon = ResourceNames.getSquareImageName(activity.romanOff);
                // The icon is looked up by drawable name; the name from getSquareImageName must
                // exist as a drawable.
                activity.formatButton.setBackgroundResource(activity.getResources().getIdentifier(aIcon, "drawable", activity.getPackageName()));

                // Display words in current area
                for(int i= 0; i < activity.visibleCount; i++)
                {
                    // Only the first visibleCount words are redrawn, each through showWord with
                    // the updated romanOff value.
                    activity.showWord(i);
                }
        }
    }
}
