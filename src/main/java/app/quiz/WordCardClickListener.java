/*
 * Handles taps on one word card of the word list screen; the position picks the word and the code
 * picks the action. Listening plays the word's preloaded clip, and the favorites action flips the
 * word's favorite state, removing or adding a database row and changing the star button. The
 * activity's wordList, favorites, favoriteButtons and soundIds are all indexed by the same
 * position.
 */
package app.quiz;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import com.dalvivel.luvlingualanguages.VCWordsV3;
import com.silvermoonapps.learnfunthailanguage.R;

// Click listener for language word layout used by VCWordsV3
// mCode:0 = Listen to word
// other mCode = Save/remove to/from favorites
public final class WordCardClickListener implements View.OnClickListener
{
    public final VCWordsV3 activity;
    public final int mCode;
    /**
     * Index shared by the activity's wordList, favorites, favoriteButtons and soundIds, so it must
     * be valid in all four.
     */
    public final int position;

    public WordCardClickListener(VCWordsV3 activity, int position, int mCode)
    {
        this.mCode = mCode;
        this.activity = activity;
        this.position = position; // index position of word in list
    }

    @Override
    public final void onClick(View v)
    {
        int mCode = this.mCode; // case code
        int position = this.position; // position in list
        VCWordsV3 activity = this.activity; // outer context

        switch(mCode)
        {
            case 0:

                if (activity.soundPool != null)
                {
                    // A clip id of 0 means no sound was loaded for this word, so a message is
                    // shown instead of playing.
                    if (activity.soundIds[position] != 0)
                    {
                        activity.soundPool.play(activity.soundIds[position], 1, 1, 0, 0, 1.0f); // Insert sound ID of word clicked
                    }
                    else
                    {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    }
                }

                else
                {
                    // Without a sound pool the tap leaves the screen through the activity's back
                    // handling.
                    activity.onBackPressed();
                }
                break;

            default:

                // The stored value is unboxed to boolean, so a null entry in favorites throws
                // here.
                boolean aFav = (Boolean) activity.favorites.get(position); // Determine if item exists in Favorites or not

                if(aFav) // if exists, delete and change star
                {
                    try
                    {
                        // Open db
                        LangDatabaseHelper dbHelper = new LangDatabaseHelper(activity);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        // Delete item from favorites
                        String whereClause = "sec_type = ? AND lang_id = ?";
                        // The row is matched on both section and word id as text; for a word with
                        // id 42 the arguments are "favorites" and "42".
                        String[] whereArgs = new String[] {"favorites", ((QuizItem) activity.wordList.get(position)).id + ""};
                        db.delete("lang_table", whereClause, whereArgs);
                        db.close();
                    }
                    catch(SQLiteException ignored) { }

                    activity.favorites.set(position, false);
                    activity.favoriteButtons[position].setBackgroundResource(R.drawable.a_square_o);

                }
                else // Add to Favorites
                {
                    // Words are stored with "x" as their reverse text unless the screen uses
                    // phonetics, in which case the word's reverse field is saved.
                    String aRev = "x";
                    if(activity.usesPhonetics)
                    {
                        aRev = ((QuizItem) activity.wordList.get(position)).reverse;
                    }
                    try
                    {
                        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(activity);
                        favoritesDatabase.open();
                        // Unused fields of the favorites row are filled with "x"; the id, base,
                        // data, url and answer come from the word at this position.
                        favoritesDatabase.addFavorite("favorites", ((QuizItem) activity.wordList.get(position)).id, "x", "x", "x", ((QuizItem) activity.wordList.get(position)).base, ((QuizItem) activity.wordList.get(position)).data, "x", aRev, ((QuizItem) activity.wordList.get(position)).url, "x", ((QuizItem) activity.wordList.get(position)).answer);
                        favoritesDatabase.close();
                    }
                    catch (SQLiteException e)
                    {
                        e.printStackTrace();
                    }
                    // This runs even when adding threw, so the star and flag turn on whether or
                    // not the row was written.
                    activity.favorites.set(position, true);

                    activity.favoriteButtons[position].setBackgroundResource(R.drawable.a_square_p);
                }

        }
    }
}
