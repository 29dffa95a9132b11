package app.quiz;

/**
 * One favourite, a row of LangDatabaseHelper's lang_table as FavoritesDatabase.getFavorites()
 * reads it.
 */
public final class FavoriteEntry {
    /**
     * Every column is kept as a String, row id included.
     */
    public String rowId;      // row
    public String langId;     // lang_id: the item's "i" id
    public String reading;    // app_lang
    public String altReading; // app_lang2
    public String gloss;      // rom_lang
    public String mainText;   // user_lang
    public String audioName;  // sound_file
}
