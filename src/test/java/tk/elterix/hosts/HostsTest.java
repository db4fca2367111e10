/*
 * Tests the Hosts extension block by block against state that each test sets up. Build fields are
 * set through ShadowBuild, or through reflection where no setter exists. Telephony values are set
 * through the shadow of the form's TelephonyManager, and JVM-wide defaults through Locale and
 * TimeZone. Hosts is built after that setup, except in the emulator tests: they change Build after
 * construction to show the block reads it on each call. The fields capture the default locale and
 * time zone when each test instance is made, and restoreDefaults puts them back.
 */
package tk.elterix.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.appinventor.components.runtime.Form;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HostsTest {
  private final Locale locale = Locale.getDefault();
  private final TimeZone timeZone = TimeZone.getDefault();
  private final Form form = Robolectric.buildActivity(Form.class).setup().get();

  @After
  public void restoreDefaults() {
    // Locale and TimeZone defaults are JVM-wide, so without this the German locale from one test
    // would leak into tests that run later in the same JVM.
    Locale.setDefault(locale);
    TimeZone.setDefault(timeZone);
  }

  @Test
  public void buildBlocksGiveTheValuesOfTheDevice() {
    ShadowBuild.setBoard("board");
    ShadowBuild.setBrand("brand");
    ShadowBuild.setDevice("device");
    ShadowBuild.setManufacturer("maker");
    ShadowBuild.setModel("model");
    ShadowBuild.setId("id");
    ShadowBuild.setTags("tags");
    ShadowBuild.setProduct("product");
    ShadowBuild.setVersionCodename("codename");
    ShadowBuild.setVersionRelease("15");
    ShadowBuild.setVersionIncremental("incremental");
    ShadowBuild.setVersionSecurityPatch("2026-12-01");
    // BOOTLOADER, HOST, USER, TIME, BASE_OS and PREVIEW_SDK_INT have no ShadowBuild setter, so
    // their static fields are written by reflection.
    ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "bootloader");
    ReflectionHelpers.setStaticField(Build.class, "HOST", "host");
    ReflectionHelpers.setStaticField(Build.class, "USER", "user");
    ReflectionHelpers.setStaticField(Build.class, "TIME", 1765497600000L);
    ReflectionHelpers.setStaticField(Build.VERSION.class, "BASE_OS", "base");
    ReflectionHelpers.setStaticField(Build.VERSION.class, "PREVIEW_SDK_INT", 2);
    Hosts hosts = new Hosts(form);

    assertEquals("board", hosts.Board());
    assertEquals("brand", hosts.Brand());
    assertEquals("device", hosts.Device());
    assertEquals("maker", hosts.Manufacturer());
    assertEquals("model", hosts.Model());
    assertEquals("id", hosts.ID());
    assertEquals("tags", hosts.Tags());
    assertEquals("product", hosts.Product());
    assertEquals("codename", hosts.Codename());
    assertEquals("15", hosts.Release());
    assertEquals("incremental", hosts.Incremental());
    assertEquals("2026-12-01", hosts.SecurityPatch());
    // SDK_INT is not set in this test, so the expected 35 must come from the SDK level the runner
    // simulates.
    assertEquals(35, hosts.SDKAsint());
    assertEquals("bootloader", hosts.Bootloader());
    assertEquals("host", hosts.Host());
    assertEquals("user", hosts.User());
    assertEquals(1765497600000L, hosts.Time());
    assertEquals("base", hosts.BaseOS());
    assertEquals(2, hosts.PreviewSDKAsint());
  }

  @Test
  public void telephonyBlocksAskTheTelephonyManager() {
    ShadowTelephonyManager telephony =
        shadowOf((TelephonyManager) form.getSystemService(Context.TELEPHONY_SERVICE));
    telephony.setNetworkOperatorName("Carrier");
    telephony.setImei("490154203237518");
    telephony.setLine1Number("+15550100");
    telephony.setMeid("A0000012345678");
    telephony.setDataEnabled(true);
    // Roaming is set true and the data network type differs from the network type, so a block that
    // read the wrong getter would fail.
    telephony.setIsNetworkRoaming(true);
    telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
    telephony.setDataState(TelephonyManager.DATA_CONNECTED);
    Hosts hosts = new Hosts(form);

    assertEquals("Carrier", hosts.CarrierName());
    assertEquals("490154203237518", hosts.IMEI());
    assertEquals("+15550100", hosts.PhoneNumber());
    assertEquals("A0000012345678", hosts.Meid());
    assertTrue(hosts.IsDataEnabled());
    assertTrue(hosts.IsNetworkRoaming());
    assertEquals(TelephonyManager.NETWORK_TYPE_LTE, hosts.NetworkType());
    assertEquals(TelephonyManager.NETWORK_TYPE_NR, hosts.DataNetworkType());
    assertEquals(TelephonyManager.DATA_CONNECTED, hosts.DataState());
  }

  @Test
  public void telephonyIdsAreNullWhenTheReadIsRefused() {
    ShadowTelephonyManager telephony =
        shadowOf((TelephonyManager) form.getSystemService(Context.TELEPHONY_SERVICE));
    telephony.setImei("490154203237518");
    telephony.setMeid("A0000012345678");
    telephony.setReadPhoneStatePermission(false);
    Hosts hosts = new Hosts(form);

    assertNull(hosts.IMEI());
    assertNull(hosts.Meid());
  }

  @Test
  public void olderApiLevelsUseWhatTheyHave() {
    ShadowTelephonyManager telephony =
        shadowOf((TelephonyManager) form.getSystemService(Context.TELEPHONY_SERVICE));
    // On the older level the IMEI is expected to come from the GSM device id, since setImei is
    // never called here.
    telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    telephony.setDeviceId("490154203237518");
    telephony.setDataEnabled(true);
    telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
    // The telephony shadow says data is enabled, but this global setting says off. Expecting false
    // shows that at this level the block reads the setting.
    Settings.Global.putInt(form.getContentResolver(), "mobile_data", 0);
    ReflectionHelpers.setStaticField(Build.VERSION.class, "BASE_OS", "base");
    // SDK_INT is forced down to LOLLIPOP_MR1. BASE_OS is set, yet BaseOS is expected to be "", as
    // are SecurityPatch and a PreviewSDKAsint of 0.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
    Hosts hosts = new Hosts(form);

    assertEquals("", hosts.BaseOS());
    assertEquals("", hosts.SecurityPatch());
    assertEquals(0, hosts.PreviewSDKAsint());
    assertEquals("490154203237518", hosts.IMEI());
    assertFalse(hosts.IsDataEnabled());
    // Data network type is set to NR but LTE is expected, so at this level the block falls back to
    // the general network type.
    assertEquals(TelephonyManager.NETWORK_TYPE_LTE, hosts.DataNetworkType());
  }

  @Test
  public void localeBlocksFollowTheDefaultLocaleAndTimeZone() {
    Locale.setDefault(Locale.GERMANY);
    // A named zone is used so Timezone can be checked by its ID string.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    Hosts hosts = new Hosts(form);

    assertEquals("Europe/Berlin", hosts.Timezone());
    assertEquals("de", hosts.SystemLanguage());
    assertEquals("Deutsch (Deutschland)", hosts.DisplayName());
    assertEquals("DEU", hosts.ISO3Country());
    assertEquals("deu", hosts.ISO3Language());
    // Locale.GERMANY carries no script, so DisplayScript is expected to be empty.
    assertEquals("", hosts.DisplayScript());
    assertEquals("Deutschland", hosts.DisplayCountry());
  }

  @Test
  public void isEmulatorSeesAGenericFingerprint() {
    // Hosts is created before the fingerprint changes and still sees the new value, so IsEmulator
    // reads Build on each call.
    Hosts hosts = new Hosts(form);
    assertFalse(hosts.IsEmulator());
    // The runner's default fingerprint is not generic, which is why the first assertion is false.
    ShadowBuild.setFingerprint("generic/sdk/generic:15/ID/1:eng/test-keys");
    assertTrue(hosts.IsEmulator());
  }

  @Test
  public void isEmulatorNeedsBothBrandAndDeviceGeneric() {
    Hosts hosts = new Hosts(form);
    ShadowBuild.setBrand("generic_x86");
    // A generic brand alone is not enough; the expectation turns true only once the device is
    // generic as well.
    assertFalse(hosts.IsEmulator());
    ShadowBuild.setDevice("generic_x86");
    assertTrue(hosts.IsEmulator());
  }
}
