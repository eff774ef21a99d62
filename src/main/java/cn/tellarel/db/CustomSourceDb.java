/*
 * Keeps user-defined live sources in the SQLite table table_custom_tv_source, one row per source
 * name, whose source_url column holds newline-terminated addresses. getInstance reuses one object
 * but opens a fresh writable database through SourceDbHelper on each call. Every public operation
 * closes that database when it finishes, so callers must call getInstance again before each
 * operation. The listing methods report ids offset by 5000 from the row _id, and importing reports
 * its count back to native code through Cloudbox.
 */
package cn.tellarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.tellarel.cloudbox.Cloudbox;
import cn.tellarel.common.util.CommonUtils;
import cn.tellarel.common.util.Logger;

import java.util.ArrayList;

/**
 * 自定义直播源数据库操作类。
 *
 */
public final class CustomSourceDb {

  /** Self. */
  private static CustomSourceDb instance = null;

  /** Database object. */
  private SQLiteDatabase database;

  /** Context. */
  private Context context;

  /**
   * Constructor.
   * @param ctx Context
   */
  private CustomSourceDb(Context ctx) {
    this.context = ctx;
  }

  /**
   * Initiate.
   * @param ctx Context
   * @return self
   */
  public static synchronized CustomSourceDb getInstance(Context ctx) {
    // The first context passed is kept for the lifetime of the singleton; ctx on later calls is
    // ignored.
    if (null == instance) {
      instance = new CustomSourceDb(ctx);
    }

    // Reopened on every call because each operation below closes the database when done.
    instance.database = new SourceDbHelper(
        instance, instance.context).getWritableDatabase();

    return instance;
  }

  /**
   * Close the database.
   */
  public void close() {
    if (database != null && database.isOpen()) {
      database.close();
    }
  }

  /**
   * Import sources.
   */
  public void importSources(ArrayList<String[]> sources) {
    if (null != sources && sources.size() > 0) {
      int count = sources.size();
      // Each entry is a pair, index 0 the name and index 1 the address; both are trimmed and the
      // address gets a trailing newline, so stored addresses form one newline-separated list.
      for (int ii = 0; ii < count; ii++) {
        String name = sources.get(ii)[0].trim();
        String url = sources.get(ii)[1].trim() + "\n";

        Cursor cursor = database.query("table_custom_tv_source",
            new String[] { "source_url" }, "source_name = ? ",
            new String[] { name }, null, null, null);
        // An existing name gets the new address appended unless the stored text already contains
        // it, and an empty stored value is left untouched; stored "a\n" plus imported "b" becomes
        // "a\nb\n", while importing "a" again changes nothing.
        if (null != cursor && cursor.getCount() != 0) {
          // 如果源名称在数据库中已经存在，则追加源地址
          if (cursor.moveToFirst()) {
            String dbUrl = cursor.getString(cursor
                .getColumnIndex("source_url"));
            if (CommonUtils.isNotEmpty(dbUrl) && !dbUrl.contains(url)) {
              dbUrl += url;
              ContentValues cv = new ContentValues();
              cv.put("source_url", dbUrl);
              database.update("table_custom_tv_source", cv,
                  "source_name = ? ", new String[] { name });
              Logger.debug("customdb", "更新数据库   name==" + name + "    url==" + dbUrl);
            }
          }
          cursor.close();
        } else {
          if (null != cursor) {
            cursor.close();
          }
          ContentValues cv = new ContentValues();
          cv.put("source_name", name);
          cv.put("source_url", url);
          database.insert("table_custom_tv_source", null, cv);
          Logger.debug("customdb", "插入数据库   name==" + name + "    url==" + url);
        }
      }

      // 通知导入完成
      Cloudbox.nativeImportLiveStationDone(count);
    }else {
      // A null or empty list is reported as -1 rather than 0.
      Cloudbox.nativeImportLiveStationDone(-1);
    }

    // The database is closed on both paths, so the instance must be fetched again through
    // getInstance before further use.
    close();
  }

  /**
   * Get a page of source names.
   * @param page Page index, 100 sources per page
   * @return Sources
   */
  public String[] getSourceNamesPage(int page) {
    String[] names = null;
    // Page n covers rows n*100 through n*100+99 in the table's default order; for page 2 the
    // clause reads limit 200 , 100.
    final String sql = "select * from table_custom_tv_source limit "
        + page * 100 + " , " + 100;
    Cursor cursor = database.rawQuery(sql, null);
    // Null, not an empty array, is returned when the page lies past the end or the table is empty.
    if ((null == cursor) || (0 == cursor.getCount())) {
      close();
      return names;
    }

    names = new String[cursor.getCount()];
    int index = 0;
    while (cursor.moveToNext()) {
      // Each entry is the display id (_id plus 5000), then [seprator], then the name; row _id 3
      // named News gives 5003[seprator]News.
      int id = 5000 + Integer.parseInt(
          cursor.getString(cursor.getColumnIndex("_id")));
      String key = cursor.getString(cursor.getColumnIndex("source_name"));
      names[index++] = id + "[seprator]" + key;
    }
    cursor.close();
    close();
    return names;
  }

  public int deleteAll(){
    // A where clause of 1 matches every row, so the returned count is the number of rows removed.
    int row = database.delete("table_custom_tv_source", "1", null);
    close();
    return row;
  }

  /**
   * Get all the sources.
   * @return All source data
   */
  public String[][] getAllSources() {
    String[][] sources = null;

    Cursor cursor = database.query("table_custom_tv_source", null, null, null,
        null, null, null);

    if ((null == cursor) || (0 == cursor.getCount())) {
      close();
      return sources;
    }

    // Each row becomes {id offset by 5000, name, newline-separated addresses}; null is returned
    // when nothing is stored.
    sources = new String[cursor.getCount()][3];
    int index = 0;
    while (cursor.moveToNext()) {
      sources[index][0] = String.valueOf(5000 + Integer.parseInt(cursor.getString(
          cursor.getColumnIndex("_id"))));
      sources[index][1] = cursor
          .getString(cursor.getColumnIndex("source_name"));
      sources[index][2] = cursor
          .getString(cursor.getColumnIndex("source_url"));
      index++;
    }
    cursor.close();
    close();
    return sources;
  }

  /**
   * Get items (source names) amount.
   * @return Amount
   */
  public int count2() {
    String sql = "select count(*) from table_custom_tv_source";
    Cursor cursor = database.rawQuery(sql, null);
    int count = 0;
    if ((null == cursor) || (0 == cursor.getCount())) {
      close();
      return count;
    }

    // count(*) yields a single row, so the loop reads the value once.
    while (cursor.moveToNext()) {
      count = cursor.getInt(0);
    }
    cursor.close();
    close();
    return count;
  }
}
