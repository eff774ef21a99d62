/*
 * SQLite helper for custom_source.db at version 1. onCreate runs only when the database file does
 * not yet exist, and it creates the source table.
 */
package cn.tellarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens custom_source.db for CustomSourceDb.
 */
final class SourceDbHelper extends SQLiteOpenHelper {

  SourceDbHelper(CustomSourceDb db, Context context) {
    super(context, "custom_source.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // _id uses AUTOINCREMENT, so the ids of deleted rows are never handed out again.
    db.execSQL("CREATE TABLE table_custom_tv_source ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "source_name TEXT, "
        + "source_url TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only version 1 exists, so there is nothing to migrate.
  }
}
