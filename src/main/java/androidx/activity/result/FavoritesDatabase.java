package androidx.activity.result;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.quiz.FavoriteEntry;
import app.quiz.LangDatabaseHelper;

import java.util.ArrayList;

/**
 * The favourites store: the rows of LangDatabaseHelper's lang_table whose sec_type is
 * "favorites". Call open() before the other members and close() after them.
 */
public class FavoritesDatabase {
    private final LangDatabaseHelper helper;
    private SQLiteDatabase db;

    public FavoritesDatabase(Context context) {
        this.helper = new LangDatabaseHelper(context);
    }

    /**
     * db stays null until this runs, so every other member needs open() first.
     */
    public void open() {
        this.db = this.helper.getWritableDatabase();
    }

    /**
     * The helper's close also closes the database it handed out; call open() again before further
     * use.
     */
    public void close() {
        this.helper.close();
    }

    /** Adds one row; the values are the 12 text columns of lang_table in table order. */
    public void addFavorite(String secType, String langId, String isPremium, String extraInfo, String english,
            String appLang, String appLang2, String appLang3, String romLang, String userLang, String imageFile,
            String soundFile) {
        ContentValues values = new ContentValues();
        values.put("sec_type", secType);
        values.put("lang_id", langId);
        values.put("is_premium", isPremium);
        values.put("extra_info", extraInfo);
        values.put("english", english);
        values.put("app_lang", appLang);
        values.put("app_lang2", appLang2);
        values.put("app_lang3", appLang3);
        values.put("rom_lang", romLang);
        values.put("user_lang", userLang);
        values.put("image_file", imageFile);
        values.put("sound_file", soundFile);
        // insert returns -1 on failure and that result is dropped; there is no duplicate check, so
        // adding a word twice stores two rows.
        this.db.insert("lang_table", null, values);
    }

    /** Adds a "favorites" row of a course item; the columns it has no value for get "x". */
    public void addFavorite(String langId, String appLang, String appLang2, String romLang, String userLang,
            String soundFile) {
        addFavorite("favorites", langId, "x", "x", "x", appLang, appLang2, "x", romLang, userLang, "x", soundFile);
    }

    /** Removes the rows of that sec_type whose app_lang is the word. */
    public void removeEntry(String secType, String word) {
        // Every matching row goes, so duplicates of one word are all removed; no match deletes
        // nothing.
        this.db.delete("lang_table", "sec_type = ? AND app_lang = ?", new String[]{secType, word});
    }

    /** Every "favorites" row. */
    public ArrayList<FavoriteEntry> getFavorites() {
        ArrayList<FavoriteEntry> favorites = new ArrayList<>();
        // No orderBy is given, so the row order is up to SQLite.
        Cursor cursor = this.db.query("lang_table", null, "sec_type = ?", new String[]{"favorites"}, null, null, null);
        while (cursor.moveToNext()) {
            FavoriteEntry entry = new FavoriteEntry();
            // getColumnIndexOrThrow throws IllegalArgumentException if lang_table has no column of
            // that name.
            entry.rowId = cursor.getString(cursor.getColumnIndexOrThrow("row"));
            entry.langId = cursor.getString(cursor.getColumnIndexOrThrow("lang_id"));
            entry.reading = cursor.getString(cursor.getColumnIndexOrThrow("app_lang"));
            entry.altReading = cursor.getString(cursor.getColumnIndexOrThrow("app_lang2"));
            entry.gloss = cursor.getString(cursor.getColumnIndexOrThrow("rom_lang"));
            entry.mainText = cursor.getString(cursor.getColumnIndexOrThrow("user_lang"));
            entry.audioName = cursor.getString(cursor.getColumnIndexOrThrow("sound_file"));
            favorites.add(entry);
        }
        cursor.close();
        return favorites;
    }
}
