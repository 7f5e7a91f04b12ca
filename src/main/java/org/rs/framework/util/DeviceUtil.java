/*
 * Reads device facts from system services without throwing on missing data: the SIM country as an
 * English name, OPhone detection from the build display string, the app's version name, and the
 * connected network type. A missing service or missing info falls back to an empty string or NONE.
 */
package org.rs.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.rs.framework.NetworkType;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.sdk.OSType;

/**
 * 设备信息
 */
public class DeviceUtil {
	private static RsLogger log = RsLogger.getLogger();

	/**
	 * SIM卡所属国家的英文名称，如"China"；没有SIM卡时返回空字符串
	 */
	public static String getCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getSimCountryIso();
		if (StringUtil.isBlank(iso)) {
			return "";
		}
		// The upper-cased ISO code becomes a country-only Locale, so a SIM code of cn yields the
		// English display name China.
		return new Locale("", iso.toUpperCase(Locale.ENGLISH)).getDisplayCountry(Locale.ENGLISH);
	}

	/**
	 * OPhone（Open Mobile System）的版本号里带有"OMS"
	 */
	public static OSType getOsType(Context context) {
		String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toUpperCase(Locale.ENGLISH);
		return display.contains("OMS") ? OSType.OPHONE : OSType.ANDROID;
	}

	/**
	 * 应用的版本名称，取不到时返回空字符串
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is logged as a warning with an empty message, and the caller gets
			// an empty string.
			log.warn("", e);
			return "";
		}
	}

	/**
	 * 当前连接的网络类型，没有连接时为NONE
	 */
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		// Any connected network that is not Wi-Fi counts as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
	}
}
