/*
 * Serves contact phone rows from an in-memory SQLite table. onCreate fills it with two rows, and
 * query runs the caller's projection, selection, arguments and order against it whatever the URI.
 */
package itcs.announcer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The contacts provider's phone rows, in an SQLite table that the query's selection filters. */
public class ContactsProvider extends ContentProvider {
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    // The column names are those of ContactsContract's Phone DISPLAY_NAME, NUMBER and
    // NORMALIZED_NUMBER, so selections written with those constants work unchanged.
    db.execSQL("CREATE TABLE phones (display_name TEXT, data1 TEXT, data4 TEXT)");
    String insert = "INSERT INTO phones VALUES (?, ?, ?)";
    db.execSQL(insert, new Object[] {"Alice Smith", "555 123 4567", "5551234567"});
    db.execSQL(insert, new Object[] {"Bob", "+44 20 7946 0000", "+442079460000"});
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    // The URI is ignored and every query reads phones. A projection or selection that names any
    // other column makes SQLite fail.
    return db.query("phones", projection, selection, args, null, null, order);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
