/*
 * Opens the lang_database SQLite file at schema version 1 and defines lang_table, an auto-numbered
 * row key plus twelve required text columns. onCreate builds the table on first open, and
 * onUpgrade drops and rebuilds it, discarding every stored row.
 */
package app.quiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LangDatabaseHelper extends SQLiteOpenHelper {
   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS lang_table");
      // Must stay identical to the statement in onCreate, or upgraded and fresh installs end up
      // with different schemas.
      db.execSQL("CREATE TABLE lang_table (row INTEGER PRIMARY KEY AUTOINCREMENT, sec_type TEXT NOT NULL, lang_id TEXT NOT NULL, is_premium TEXT NOT NULL, extra_info TEXT NOT NULL, english TEXT NOT NULL, app_lang TEXT NOT NULL, app_lang2 TEXT NOT NULL, app_lang3 TEXT NOT NULL, rom_lang TEXT NOT NULL, user_lang TEXT NOT NULL, image_file TEXT NOT NULL, sound_file TEXT NOT NULL);");
   }

   public LangDatabaseHelper(Context context) {
      // Raising the version above 1 makes existing databases run onUpgrade and lose their rows.
      super(context, "lang_database", null, 1);
   }

   @Override
   public final void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE lang_table (row INTEGER PRIMARY KEY AUTOINCREMENT, sec_type TEXT NOT NULL, lang_id TEXT NOT NULL, is_premium TEXT NOT NULL, extra_info TEXT NOT NULL, english TEXT NOT NULL, app_lang TEXT NOT NULL, app_lang2 TEXT NOT NULL, app_lang3 TEXT NOT NULL, rom_lang TEXT NOT NULL, user_lang TEXT NOT NULL, image_file TEXT NOT NULL, sound_file TEXT NOT NULL);");
   }
}
