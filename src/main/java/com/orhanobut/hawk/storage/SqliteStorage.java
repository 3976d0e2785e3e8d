/*
 * Stores key/value pairs as text rows in a SQLite database file, with one table per logical name,
 * and implements Storage. The constructor prefixes the name and creates the table when count()
 * fails to query it. Each read or write method opens a database handle and closes it before
 * returning. put calls contains to choose between update and insert, and get hands back the stored
 * text under an unchecked cast.
 */
package com.orhanobut.hawk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.orhanobut.hawk.util.HawkUtils;

public final class SqliteStorage extends SQLiteOpenHelper implements Storage {
  private final static String NAME = "hawk.db";
  private final static int VERSION = 1;
  private final static String PREFIX = "h_";
  private final static String KEY_COLUMN = "name";
  private final static String VALUE_COLUMN = "value";
  private final Context context;
  private final String tableName;

  public SqliteStorage(Context context, String tableName) {
    super(context, NAME, null, VERSION);
    this.context = context;
    // Each logical name gets its own table in hawk.db, so "user" becomes table "h_user".
    this.tableName = PREFIX + tableName;
    Log.e("===", this.tableName);
    // Runs before any put or get so that those calls find the table.
    checkTable(this.tableName);
  }

  // count() reports -1 when the table cannot be queried, i.e. it does not exist yet
  private void checkTable(String tableName) {
    long count = count();
    if (count == -1) {
      SQLiteDatabase database = getWritableDatabase();
      // The autoincrement id is what count() counts; name holds the key and value holds the text
      // form.
      String sql = "create table '" + tableName + "' (id integer primary key autoincrement,name text not null,value text not null)";
      database.execSQL(sql);
      database.close();
    }
  }

  /**
   * Tables are created per instance by checkTable rather than here.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  @Override
  public <T> boolean put(String key, T value) {
    HawkUtils.checkNull("key", key);
    long r;
    ContentValues values = new ContentValues();
    values.put(KEY_COLUMN, key);
    // String.valueOf turns a null value into the text "null", which satisfies the not-null column.
    values.put(VALUE_COLUMN, String.valueOf(value));
    // contains opens and closes its own handle before this one is opened.
    if (contains(key)) {
      SQLiteDatabase db = this.getWritableDatabase();
      r = db.update(tableName, values, KEY_COLUMN + "=?", new String[]{key});
      db.close();
    } else {
      SQLiteDatabase db = this.getWritableDatabase();
      r = db.insert(tableName, "id", values);
      db.close();
    }
    // update returns the number of rows changed and insert returns a row id or -1, so only an
    // insert failure gives false.
    return r != -1;
  }

  @Override
  public <T> T get(String key) {
    SQLiteDatabase database = this.getWritableDatabase();
    String sql = "select * from '" + tableName + "' where name=?";
    try (Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(key)})) {
      if (cursor.moveToNext()) {
        int i = cursor.getColumnIndex(VALUE_COLUMN);
        if (i >= 0)
          return (T) cursor.getString(i);
      }
    } finally {
      database.close();
    }
    return null;
  }

  @Override
  public boolean delete(String key) {
    SQLiteDatabase db = this.getWritableDatabase();
    int r = db.delete(tableName, KEY_COLUMN + "=?", new String[]{key});
    db.close();
    return r != 0;
  }

  @Override
  public boolean deleteAll() {
    SQLiteDatabase db = this.getWritableDatabase();
    // The where clause "1" matches every row, so an already empty table gives false.
    int r = db.delete(tableName, "1", null);
    db.close();
    return r != 0;
  }

  @Override
  public long count() {
    SQLiteDatabase database = this.getReadableDatabase();
    String sql = "select count(id) from '" + tableName + "';";
    long count = 0;
    try (Cursor cursor = database.rawQuery(sql, null)) {
      if (cursor.moveToNext()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      // Any query failure, including a missing table, yields -1, which checkTable relies on.
      count = -1;
    }
    database.close();
    return count;
  }

  @Override
  public boolean contains(String key) {
    SQLiteDatabase database = this.getReadableDatabase();
    String sql = "select * from '" + tableName + "' where " + KEY_COLUMN + "=?;";
    try (Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(key)})) {
      if (cursor.moveToNext()) {
        int index = cursor.getColumnIndex(KEY_COLUMN);
        if (cursor.isNull(index)) {
          return false;
        }
        String name = cursor.getString(index);
        return name.length() == key.length();
      }
    } finally {
      database.close();
    }
    return false;
  }

  @Override
  public Storage select(String tableName) {
    // Opens another table in the same file, creating it if needed.
    return new SqliteStorage(context, tableName);
  }

  @Override
  public void destroy() {
    this.close();
  }

}
