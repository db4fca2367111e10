/*
 * Exposes device build, telephony, locale and time-zone details as App Inventor blocks. Build
 * values are copied into public fields when the component is created, and each matching getter
 * returns that copy. The telephony getters instead fetch a TelephonyManager from the stored
 * Context on every call, so they follow the current network state. Calls whose platform API
 * differs by version branch on Build.VERSION.SDK_INT. The IMEI and MEID reads turn a refused
 * permission into null. IsEmulator combines several Build string checks into one guess.
 */
package tk.elterix.hosts;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.util.Locale;
import java.util.TimeZone;

@DesignerComponent(version = 0,
    description = "",
            category = ComponentCategory.EXTENSION,
            nonVisible = true,
            iconName = "images/extension.png")
@SimpleObject(external=true)
@UsesLibraries(libraries = "")
@UsesPermissions(permissionNames = "android.permission.READ_PHONE_STATE, android.permission.READ_PHONE_NUMBERS, android.permission.ACCESS_WIFI_STATE")

public class Hosts extends AndroidNonvisibleComponent implements Component {

	/**
	 * These fields copy the static Build values when the component is created. Each getter below
	 * returns its copy, which is the same for the life of the process. The API 23+ values are empty
	 * (or 0) below API 23, where Build does not have them.
	 */
	public String BaseOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.BASE_OS : "";
	public String Codename = Build.VERSION.CODENAME;
	public String Release = Build.VERSION.RELEASE;
	public int SDKAsInt = Build.VERSION.SDK_INT;
	public String SecurityPatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "";
	public String Board = Build.BOARD;
	public String Bootloader = Build.BOOTLOADER;
	public String Brand = Build.BRAND;
	public String Device = Build.DEVICE;
	public String Host = Build.HOST;
	public String Manufacturer = Build.MANUFACTURER;
	public String Model = Build.MODEL;
	public int PreviewSDKAsInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.PREVIEW_SDK_INT : 0;
	public String Incremental = Build.VERSION.INCREMENTAL;
	public String ID = Build.ID;
	public String Tags = Build.TAGS;
    public String Product = Build.PRODUCT;
    public String User = Build.USER;
    /**
     * Taken from the container in the constructor and used by every telephony and settings lookup.
     */
    private Context context;
    private ComponentContainer container;

	/**
	 * Passes the form to the superclass and keeps the container's context for later system-service
	 * lookups.
	 */
	public Hosts(ComponentContainer container) {
		super(container.$form());
        this.container = container;
		this.context = container.$context();
	}

	@SimpleFunction(description = "The base OS build the product is based on. Requires API 23+.")
	public String BaseOS() {
		return BaseOS;
	}

	@SimpleFunction(description = "The current development codename, or the string 'REL' if this is a release build. Requires API 4+.")
	public String Codename() {
		return Codename;
	}

	@SimpleFunction(description = "The user-visible version string. E.g., '1.0' or '3.4b5'. Requires API 1+.")
	public String Release() {
		return Release;
	}

	@SimpleFunction(description = "The SDK version of the software currently running on this hardware device. Requires API 4+.")
	public int SDKAsint() {
		return SDKAsInt;
	}

	@SimpleFunction(description = "The user-visible security patch level. Requires API 23+.")
	public String SecurityPatch() {
		return SecurityPatch;
	}

	@SimpleFunction(description = "The name of the underlying board, like 'goldfish'. Requires API 1+.")
	public String Board() {
		return Board;
	}

	@SimpleFunction(description = "The system bootloader version number. Requires API 8+.")
	public String Bootloader() {
		return Bootloader;
	}

	@SimpleFunction(description = "The consumer-visible brand with which the product/hardware will be associated, if any. Requires API 1+.")
	public String Brand() {
		return Brand;
	}

	@SimpleFunction(description = "The name of the industrial design. Requires API 1+.")
	public String Device() {
		return Device;
	}

	@SimpleFunction(description = "Requires API 1+.")
	public String Host() {
		return Host;
	}

	@SimpleFunction(description = "The manufacturer of the product/hardware. Requires API 4+.")
	public String Manufacturer() {
		return Manufacturer;
	}

	@SimpleFunction(description = "The end-user-visible name for the end product. Requires API 1+.")
	public String Model() {
		return Model;
	}
	
	@SimpleFunction(description = "The developer preview revision of a prerelease SDK. This value will always be 0 on production platform builds/devices. Requires API 23+.")
	public int PreviewSDKAsint() {
		return PreviewSDKAsInt;
	}

	@SimpleFunction(description = "The internal value used by the underlying source control to represent this build. E.g., a perforce changelist number or a git hash. Requires API 1+.")
	public String Incremental() {
		return Incremental;
	}

	@SimpleFunction(description = "Either a changelist number, or a label like 'M4-rc20'. Requires API 1+.")
	public String ID() {
		return ID;
	}

	@SimpleFunction(description = "Comma-separated tags describing the build, like 'unsigned, debug'. Requires API 1+.")
	public String Tags() {
		return Tags;
	}
	
	@SimpleFunction(description = "The name of the overall product. Requires API 1+.")
	public String Product() {
		return Product;
	}

	@SimpleFunction(description = "Requires API 1+.")
	public String User() {
		return User;
	}
	/**
	 * Read fresh on each call, so the result follows the network the device is registered on at
	 * that moment.
	 */
	@SimpleFunction(description = "Returns the alphabetic name of current registered operator. Requires API 1+.")
	public String CarrierName() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}
	
	@SimpleFunction(description = "Returns the IMEI (International Mobile Equipment Identity). Return null if IMEI is not available. Requires API 1+.")
	public String IMEI() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Can be null when the value is unavailable, and the caller receives that null as is. Below
		// API 26 a GSM phone's device ID is its IMEI; a refused read (Android 10+, or no
		// READ_PHONE_STATE) is unavailable too.
		try {
			// From API 26 getImei is used whatever the phone type; below that the device ID is
			// returned only for a GSM phone, so an older CDMA phone gets null here.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei()
					: manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? manager.getDeviceId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}
	
	/**
	 * Unlike IMEI and Meid, this read has no SecurityException handler, so a refused read reaches
	 * the caller as an exception.
	 */
	@SimpleFunction(description = "Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is unavailable. Requires API 1+.")
	public String PhoneNumber() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}
	
	@SimpleFunction(description = "Requires API 1+.")
	public String Meid() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// As IMEI: below API 26 a CDMA phone's device ID is its MEID, and a refused read gives null.
		try {
			// From API 26 getMeid is used; below that only a CDMA phone's device ID is returned,
			// so an older GSM phone gets null.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getMeid()
					: manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? manager.getDeviceId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * When the setting is missing, the default of 1 counts as enabled: absent gives true, a stored
	 * 0 gives false.
	 */
	@SimpleFunction(description = "Returns whether mobile data is enabled or not per user setting. Requires API 1+.")
	public boolean IsDataEnabled() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Below API 26 the user setting is read from the global "mobile_data" setting.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.isDataEnabled()
				: Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
	}

	/**
	 * Queried on each call, so it reflects roaming state at that moment.
	 */
	@SimpleFunction(description = "Returns true if the device is considered roaming on the current network, for GSM purposes. Requires API 1+.")
	public boolean IsNetworkRoaming() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.isNetworkRoaming();
	}

	@SimpleFunction(description = "Requires API 1+.")
	public int NetworkType() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkType();
	}

	@SimpleFunction(description = "Returns a constant indicating the radio technology (network type) currently in use on the device for data transmission. Requires API 1+.")
	public int DataNetworkType() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Below API 24 getNetworkType gives the data network type.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? manager.getDataNetworkType() : manager.getNetworkType();
	}

	@SimpleFunction(description = "Returns a constant indicating the current data connection state (cellular). Requires API 1+.")
	public int DataState() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDataState();
	}
    @SimpleFunction(description = "Requires API 1+.")
    public String Timezone() {
        return TimeZone.getDefault().getID();
    }
    
    @SimpleFunction(description = "Returns a name for the locale's language that is appropriate for display to the user. Requires API 1+.")
    public String SystemLanguage() {
      return Locale.getDefault().getLanguage();
    }
    
    @SimpleFunction(description = "Returns a name for the locale that is appropriate for display to the user. Requires API 1+.")
    public String DisplayName() {
      return Locale.getDefault().getDisplayName();
    }
    @SimpleFunction(description = "Returns a three-letter abbreviation for this locale's country. Requires API 1+.")
    public String ISO3Country() {
      return Locale.getDefault().getISO3Country();
    }
    
    @SimpleFunction(description = "Returns a three-letter abbreviation of this locale's language. Requires API 1+.")
    public String ISO3Language() {
      return Locale.getDefault().getISO3Language();
    }
    
    @SimpleFunction(description = "Returns a name for the the locale's script that is appropriate for display to the user. Requires API 1+.")
    public String DisplayScript() {
      return Locale.getDefault().getDisplayScript();
    }
    
    @SimpleFunction(description = "Returns a name for the locale's country that is appropriate for display to the user. Requires API 1+.")
    public String DisplayCountry() {
      return Locale.getDefault().getDisplayCountry();
    }
    
    @SimpleFunction(description = "Requires API 1+.")
    public long Time() {
        return Build.TIME;
    }
    
    @SimpleFunction(description = "Requires any API.")
    public boolean IsEmulator(){
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT);
    }
}
