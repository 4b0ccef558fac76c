/*
 * Reads a device display name, a firmware version and a serial number. The values come mainly from
 * system properties, read by reflection through get, with Settings.Global and Build as further
 * sources. Each getter tries its sources in a fixed order and keeps the first value that
 * TextUtils.isEmpty does not reject.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ATVKeyPrintMod {


	private static final String TAG =  ATVKeyPrintMod.class.getSimpleName();
	public static final String SYSTEM_CUSTOM_VERSION = "persist.sys.nebula.projector.os.version";
	public static final String SYSTEM_CUSTOM_SN = "persist.sys.nebula.projector.os.sn";
	public static final String SYSTEM_VERSION = "persist.sys.nebula.os.version";
	public static final String A11_SYSTEM_VERSION = "persist.sys.nebula.sdmc.os.version";
	private static final String M2_SYSTEM_VERSION = "ro.sdmc.firmware.ver";
	public static final String SYSTEM_SN = "persist.sys.nebula.os.sn";
	public static final String A11_SYSTEM_SN = "persist.sys.nebula.sdmc.os.sn";
	private static final String M2_SYSTEM_SN = "ro.serialno";
	public static final String SETTINGS_NEBULA_VERSION = "nebula_os_version";
	public static final String SETTINGS_NEBULA_SN = "nebula_os_sn";

	
	private static String deviceName;
	private static String sn;
	private static String castName;

	private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
	private static final String WIFIMACKEY = "ro.boot.mac";
	private static final String DEVICE_MODEL = "ro.product.model";
	private static final String DEVICE = "ro.product.device";
	/**
	 * Maps the model property value to the name getDeviceName returns; any model not listed falls
	 * through to the device property.
	 */
	public static final Map<String, String> DEVICE_NAME_MAP = new HashMap<>();
	 static {
		DEVICE_NAME_MAP.put("D2241", "PrizmIIPro");
		DEVICE_NAME_MAP.put("D2421", "CapsuleII");
		DEVICE_NAME_MAP.put("D2140", "Nebula_Cosmos_H2");
		DEVICE_NAME_MAP.put("D2150", "Nebula_Cosmos_H3");
		DEVICE_NAME_MAP.put("D2130", "Nebula_Solar");
		DEVICE_NAME_MAP.put("D2131", "Nebula_SolarP");
		DEVICE_NAME_MAP.put("D2120", "Nebula_Vega");
		DEVICE_NAME_MAP.put("D2121", "Nebula_VegaP");
		DEVICE_NAME_MAP.put("A3380", "Nebula_Conference_Bar");
		DEVICE_NAME_MAP.put("D2426", "Nebula_Capsule_2");
	}


	/**
	 * Returns the deviceName field if it is non-empty. Otherwise it returns the mapped name for
	 * the model property, or else the raw device property.
	 */
	public static String getDeviceName(){
		if(!TextUtils.isEmpty(deviceName)){
			return deviceName;
		}
		String model = get(DEVICE_MODEL);

		String result = DEVICE_NAME_MAP.get(model);
		if(!TextUtils.isEmpty(result)){
			return result;
		}
		return get(DEVICE);

	}

	/**
	 * Order: primary version property, firmware property, then the Settings.Global entry, then the
	 * alternate property. Because get returns "0" on a reflection failure, such a failure ends the
	 * chain with "0".
	 */
	public static String getVersion(Context context) {
		String version = null;
		version = get(SYSTEM_VERSION);
		if (TextUtils.isEmpty(version)) {
			version = get(M2_SYSTEM_VERSION);
		}
		if (TextUtils.isEmpty(version)) {
			version = Settings.Global.getString(context.getContentResolver(), SETTINGS_NEBULA_VERSION);
		}
		if (TextUtils.isEmpty(version)) {
			version = get(A11_SYSTEM_VERSION);
		}
		return version;
	}

	/**
	 * Tries six sources in turn. Build.getSerial throws a SecurityException when the app lacks the
	 * needed permission, so that call is caught and the remaining sources are still tried. The
	 * local sn hides the static field of the same name, which this method leaves unchanged.
	 */
	public static String getSN(Context context) {
		String sn = null;
		sn = get(SYSTEM_SN);
		if (TextUtils.isEmpty(sn)) {
			sn = get(M2_SYSTEM_SN);
		}
		if (TextUtils.isEmpty(sn)) {
			sn = Settings.Global.getString(context.getContentResolver(), SETTINGS_NEBULA_SN);
		}
		if (TextUtils.isEmpty(sn)) {
			try {
				sn = Build.getSerial();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(sn)) {
			sn = get(A11_SYSTEM_SN);
		}
		if (TextUtils.isEmpty(sn)) {
			try {
				sn = Build.SERIAL;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sn;
	}


	/**
	 * Invokes the hidden static SystemProperties.get(String) by reflection; passing the Class
	 * object as receiver is accepted because the method is static. Any failure, such as the class
	 * or method not being found, is logged and yields "0" instead of a property value.
	 */
	public static String get(String key) {
		String value = "0";
		try {
			Class SystemProperties = Class.forName(SYSTEM_PROPERTIES);
			Method method = SystemProperties.getMethod("get", String.class);
			value = (String) method.invoke(SystemProperties, key);
		} catch (Exception e) {
			Log.e(TAG,"get error() ", e);
		}
		return value;
	}
}
