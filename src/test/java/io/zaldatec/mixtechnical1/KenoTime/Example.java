/*
 * Sets every piece of device state on one Form before either extension is created. Accounts go
 * into the account manager shadow. Email rows go into the contacts provider, one with a real PNG
 * photo. Telephony values go into the telephony shadow. The extensions then read all of it through
 * the form as their context. Locale, time zone and Build values are left at the runner's defaults,
 * so those lines depend on the machine and the simulated device.
 */
package io.zaldatec.mixtechnical1.KenoTime;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.telephony.TelephonyManager;

import com.cyreza.TaifunAM;
import com.google.appinventor.components.runtime.Form;

import device.ContactsProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import tk.elterix.hosts.Hosts;

/**
 * Plays App Inventor's part on the Android host: starts the screen, gives the device sample
 * accounts, contacts and telephony values, creates both extensions with the screen as their
 * container and calls every block, printing one line "Block: value" each. An example, not a test:
 * it asserts nothing. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  @Test
  public void run() throws Exception {
    Form form = Robolectric.buildActivity(Form.class).setup().get();

    // Two Google accounts let Email show the first one and AccountNames list both.
    ShadowAccountManager accounts = shadowOf(AccountManager.get(form));
    accounts.addAccount(new Account("ann.example@gmail.com", "com.google"));
    accounts.addAccount(new Account("ann@work.example", "com.example.work"));
    accounts.addAccount(new Account("kenotime@gmail.com", "com.google"));

    // The provider must be registered before addEmail, since each insert goes through the resolver
    // to whatever provider serves ContactsContract.AUTHORITY.
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    // A 48 by 48 PNG is written to the cache dir; its file URI becomes Ann's photo, so Avatar has
    // an image to save.
    File photo = new File(form.getCacheDir(), "ann.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    addEmail(form, 1, "ann.example@gmail.com", "Ann Example", Uri.fromFile(photo).toString());
    // Keno's row has no photo, so only Ann's address yields an avatar file.
    addEmail(form, 2, "kenotime@gmail.com", "Keno Time", null);

    // These values live on the shadow of the form's telephony service, which is the manager Hosts
    // reaches through the same form.
    ShadowTelephonyManager telephony =
        shadowOf((TelephonyManager) form.getSystemService(Context.TELEPHONY_SERVICE));
    telephony.setNetworkOperatorName("Example Mobile");
    telephony.setImei("490154203237518");
    telephony.setLine1Number("+15550100");
    telephony.setMeid("A0000012345678");
    telephony.setDataEnabled(true);
    telephony.setIsNetworkRoaming(false);
    telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    telephony.setDataState(TelephonyManager.DATA_CONNECTED);

    TaifunAM taifun = new TaifunAM(form);
    show("Email", taifun.Email());
    show("AccountTypes", taifun.AccountTypes());
    show("AccountNames", taifun.AccountNames("com.google"));
    show("Name", taifun.Name("ann.example@gmail.com"));
    // Avatar writes a JPEG under the external storage Pictures/.avatar directory and prints its
    // path, or prints nothing after the colon when there is no photo.
    show("Avatar", taifun.Avatar("ann.example@gmail.com"));

    Hosts hosts = new Hosts(form);
    show("BaseOS", hosts.BaseOS());
    show("Codename", hosts.Codename());
    show("Release", hosts.Release());
    show("SDKAsint", hosts.SDKAsint());
    show("SecurityPatch", hosts.SecurityPatch());
    show("Board", hosts.Board());
    show("Bootloader", hosts.Bootloader());
    show("Brand", hosts.Brand());
    show("Device", hosts.Device());
    show("Host", hosts.Host());
    show("Manufacturer", hosts.Manufacturer());
    show("Model", hosts.Model());
    show("PreviewSDKAsint", hosts.PreviewSDKAsint());
    show("Incremental", hosts.Incremental());
    show("ID", hosts.ID());
    show("Tags", hosts.Tags());
    show("Product", hosts.Product());
    show("User", hosts.User());
    show("CarrierName", hosts.CarrierName());
    show("IMEI", hosts.IMEI());
    show("PhoneNumber", hosts.PhoneNumber());
    show("Meid", hosts.Meid());
    show("IsDataEnabled", hosts.IsDataEnabled());
    show("IsNetworkRoaming", hosts.IsNetworkRoaming());
    show("NetworkType", hosts.NetworkType());
    show("DataNetworkType", hosts.DataNetworkType());
    show("DataState", hosts.DataState());
    // Timezone and the locale blocks below follow the JVM's default time zone and locale, which
    // this example never sets, so their output varies by machine.
    show("Timezone", hosts.Timezone());
    show("SystemLanguage", hosts.SystemLanguage());
    show("DisplayName", hosts.DisplayName());
    show("ISO3Country", hosts.ISO3Country());
    show("ISO3Language", hosts.ISO3Language());
    show("DisplayScript", hosts.DisplayScript());
    show("DisplayCountry", hosts.DisplayCountry());
    show("Time", hosts.Time());
    // IsEmulator reads Build values that are left at the runner's defaults here.
    show("IsEmulator", hosts.IsEmulator());
  }

  /**
   * Takes the Context explicitly because the method is static. The row holds exactly the columns
   * that ContactsProvider's table defines.
   */
  private static void addEmail(Context context, long contactId, String address, String name, String photoUri) {
    ContentValues row = new ContentValues();
    row.put(Email.CONTACT_ID, contactId);
    row.put(Email.DATA, address);
    row.put(Email.DISPLAY_NAME_PRIMARY, name);
    row.put(Email.PHOTO_URI, photoUri);
    context.getContentResolver().insert(Email.CONTENT_URI, row);
  }

  private static void show(String block, Object value) {
    // String concatenation turns a null value into the text "null", so a block that returns null
    // still prints a line.
    System.out.println(block + ": " + value);
  }
}
