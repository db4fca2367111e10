// Stand-in for the device's contacts provider, which can't be had off a device: email rows kept in
// SQLite, with the columns that TaifunAM reads. Whoever plays the device registers it with the
// Android host for ContactsContract.AUTHORITY and fills it with insert, as the contacts app would.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

public class ContactsProvider extends ContentProvider {
  private static final String EMAILS = "emails";

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    // Rows keep their own display name, where the real provider gives every row of one contact
    // that contact's name.
    db.execSQL("CREATE TABLE " + EMAILS + " (" + Email._ID + " INTEGER PRIMARY KEY, "
        + Email.CONTACT_ID + " INTEGER, " + Email.DATA + " TEXT, "
        + Email.DISPLAY_NAME_PRIMARY + " TEXT, " + Email.PHOTO_URI + " TEXT)");
    return true;
  }

  /** Answers from the stored email rows with the caller's own projection, selection and order. */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    checkEmails(uri);
    return db.query(EMAILS, projection, selection, selectionArgs, null, null, sortOrder);
  }

  /** Stores one email row and returns its URI. */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    checkEmails(uri);
    return ContentUris.withAppendedId(uri, db.insertOrThrow(EMAILS, null, values));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("delete");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("update");
  }

  /** Only email rows are held; any other table of the contacts provider is refused. */
  private static void checkEmails(Uri uri) {
    if (!Email.CONTENT_URI.equals(uri))
      throw new IllegalArgumentException("Unknown URI " + uri);
  }
}
