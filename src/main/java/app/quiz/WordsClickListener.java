/*
 * Handles clicks on the VCWords word list by action code. Code 0 goes back, and code 1 opens the
 * game matching courseType with the file, level and set data and then finishes the list. Any other
 * code flips romanOff, saves it, updates the toggle button image and redraws every row through
 * showWord.
 */
package app.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.MemoryGame;
import com.dalvivel.luvlingualanguages.VCWords;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

public final class WordsClickListener implements View.OnClickListener {
    public final int action;
    public final VCWords words;

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                this.words.onBackPressed();
                return;
            }
            case 1: {
                Intent intent;
                // courseType must not be null, since equals is called on it. Difficulty below 2
                // keeps the image quiz: 1 opens GChooseImage, and 2 opens GMultiChoice.
                if (this.words.courseType.equals("ChooseImage")) {
                    if (this.words.difficulty < 2) {
                        intent = new Intent(this.words, GChooseImage.class);
                    } else {
                        intent = new Intent(this.words, GMultiChoice.class);
                    }
                } else if (this.words.courseType.equals("SkyWords")) {
                    intent = new Intent(this.words, GSkyWords.class);
                } else if (this.words.courseType.equals("SpeedQuiz")) {
                    intent = new Intent(this.words, GSpeedQuiz.class);
                } else if (this.words.courseType.equals("TargetGame")) {
                    intent = new Intent(this.words, GTargetGame.class);
                } else if (this.words.courseType.equals("MemoryGame")) {
                    intent = new Intent(this.words, MemoryGame.class);
                } else if (this.words.courseType.equals("WriteQuiz")) {
                    intent = new Intent(this.words, WriteQuiz.class);
                } else {
                    // Any courseType not named above falls back to GChooseImage.
                    intent = new Intent(this.words, GChooseImage.class);
                }
                intent.putExtra(this.words.getString(R.string.filename), this.words.fileName);
                intent.putExtra(this.words.getString(R.string.grand_total), this.words.grandTotal);
                intent.putExtra(this.words.getString(R.string.levelno), this.words.levelNo);
                intent.putExtra(this.words.getString(R.string.setname), this.words.setName);
                intent.putExtra(this.words.getString(R.string.wordtype), this.words.wordType);
                intent.putExtra(this.words.getString(R.string.set_no), this.words.setNo);
                this.words.startActivity(intent);
                this.words.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after the start keeps the word list off the back stack beneath the
                // game.
                this.words.finish();
                return;
            }
            default: {
                final String string = this.words.getString(R.string.roman_off);
                // The flag is flipped before saving and redrawing, so both use the new value.
                if (this.words.romanOff) {
                    this.words.romanOff = false;
                } else {
                    this.words.romanOff = true;
                }
                // The prefs field is reassigned as a side effect. commit writes the value
                // synchronously on the click thread before the rows are redrawn.
                final SharedPreferences.Editor edit = (this.words.prefs = this.words.getSharedPreferences("prefs_string", 0)).edit();
                edit.putBoolean(string, this.words.romanOff);
                edit.commit();
                // The drawable is looked up by the name that ResourceNames.getSquareImageName
                // gives for the new state; a name with no drawable yields id 0.
                this.words.romanButton.setBackgroundResource(this.words.getResources()
                        .getIdentifier(ResourceNames.getSquareImageName(this.words.romanOff), "drawable", this.words.getPackageName()));
                // Rows 0 through rowCount - 1 are redrawn, so rowCount 12 calls showWord for 0
                // through 11.
                for (int n = 0; n < this.words.rowCount; ++n) {
                    this.words.showWord(n);
                }
                return;
            }
        }
    }

    public WordsClickListener(final VCWords words, final int action) {
        this.action = action;
        this.words = words;
    }
}
