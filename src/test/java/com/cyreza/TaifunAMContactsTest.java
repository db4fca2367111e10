/*
 * Tests TaifunAM's contact blocks against a contacts provider that keeps email rows in SQLite and
 * is registered again before each test. Each test inserts rows through the form's content resolver
 * with addEmail, then calls Name or Avatar with an address and checks the returned string. photo()
 * writes a real PNG whose file URI goes into a row. The MediaStore shadow declared here makes
 * photo reads decode that file, so a missing file fails.
 */
package com.cyreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.google.appinventor.components.runtime.Form;

import device.ContactsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaifunAMContactsTest.MediaReadingPhotos.class)
public class TaifunAMContactsTest {
  /** Lets MediaStore read the photo for real, where Robolectric's own shadow makes one up. */
  @Implements(MediaStore.Images.Media.class)
  public static class MediaReadingPhotos {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
      // directlyOn runs the framework's own getBitmap body, which opens the URI through the
      // resolver and decodes the stream, so a URI with no file behind it fails.
      return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
          ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
    }
  }

  /**
   * JUnit makes a new instance for each test method, so every test gets its own Form and a
   * TaifunAM bound to it.
   */
  private final Form form = Robolectric.buildActivity(Form.class).setup().get();
  private final TaifunAM taifun = new TaifunAM(form);

  @Before
  public void registerContacts() {
    // Registering runs the provider's onCreate, which makes a new in-memory table, so rows from
    // one test never show up in the next.
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
  }

  /**
   * _ID is left out so the INTEGER PRIMARY KEY numbers rows in insertion order. A null photoUri is
   * stored as SQL NULL, and the same contactId or address may be inserted more than once.
   */
  private void addEmail(long contactId, String address, String name, String photoUri) {
    ContentValues row = new ContentValues();
    row.put(Email.CONTACT_ID, contactId);
    row.put(Email.DATA, address);
    row.put(Email.DISPLAY_NAME_PRIMARY, name);
    row.put(Email.PHOTO_URI, photoUri);
    form.getContentResolver().insert(Email.CONTENT_URI, row);
  }

  @Test
  public void nameIsTheDisplayNameStoredForTheAddress() {
    addEmail(1, "ann@gmail.com", "Ann Example", null);
    assertEquals("Ann Example", taifun.Name("ann@gmail.com"));
    // An address with no row is expected to give the empty string, not null.
    assertEquals("", taifun.Name("nobody@gmail.com"));
  }

  @Test
  public void namePrefersALaterRowWithARealNameOverTheAddress() {
    // The first row's display name is just its address. The test expects the later row's real name
    // to win.
    addEmail(2, "bob@gmail.com", "bob@gmail.com", null);
    addEmail(3, "bob@gmail.com", "Bob Example", null);
    assertEquals("Bob Example", taifun.Name("bob@gmail.com"));
  }

  private String photo(String name) throws Exception {
    File photo = new File(form.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(photo).toString();
  }

  @Test
  public void avatarSavesTheContactPhotoAsJpeg() throws Exception {
    addEmail(1, "ann@gmail.com", "Ann Example", photo("ann.png"));
    addEmail(2, "bob@gmail.com", "Bob Example", null);

    String avatar = taifun.Avatar("ann@gmail.com");
    assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Pictures/.avatar/ann.jpg", avatar);
    try (FileInputStream in = new FileInputStream(avatar)) {
      // JPEG data begins with the bytes FF D8, so these two reads show the PNG was re-encoded, not
      // copied.
      assertEquals(0xFF, in.read());
      assertEquals(0xD8, in.read());
    }
    // A row whose photo is NULL is expected to give the empty string.
    assertEquals("", taifun.Avatar("bob@gmail.com"));
  }

  @Test
  public void avatarToastsAPhotoThatCannotBeReadAndGoesOn() throws Exception {
    // gone.png is never written, so the photo read fails. The block is expected to return "" and
    // show a toast instead of throwing.
    addEmail(1, "ann@gmail.com", "Ann Example", Uri.fromFile(new File(form.getCacheDir(), "gone.png")).toString());
    assertEquals("", taifun.Avatar("ann@gmail.com"));
    assertNotNull(ShadowToast.getTextOfLatestToast());

    // The unreadable row from above stays in the table. The call is still expected to return the
    // saved path.
    addEmail(1, "ann@gmail.com", "Ann Example", photo("ann.png"));
    assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Pictures/.avatar/ann.jpg",
        taifun.Avatar("ann@gmail.com"));
  }
}
