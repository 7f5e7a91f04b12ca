/*
 * Boots the framework in a fixed order: it points Res at the app resources, loads the Sys
 * properties, builds the Preset named by the "preset.class" property through reflection, then
 * fills RsConst from preferences and device state. Both later steps go through checkStatus, so
 * they fail with a SystemException unless the Preset was built. The results are shared statics
 * (the log level, RsConst.sysEnv, country, serverAddr and isCmWap) that other classes read after
 * init returns.
 */
package org.rs.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.rs.framework.exception.SystemException;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.resource.Res;
import org.rs.framework.resource.Sys;
import org.rs.framework.sdk.OSType;
import org.rs.framework.util.DeviceUtil;
import org.rs.framework.util.StringUtil;

/**
 * The framework initializer.
 * 
 * 
 */
public class Framework {
	private static RsLogger log = RsLogger.getLogger();

	/**
	 * Shared Preset; it stays null until init builds it, and initConfiguration reads its server
	 * table.
	 */
	public static Preset preset = null;

	/**
	 * It is used to initialize all the class and properties referenced by the
	 * framework.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		log.info("init()...");

		// 0 . set context (Sys reads realm_properties through it)
		Res.resources = context.getResources();

		// 1 . load system configuration
		Sys.load();

		// 2 . load Preset class
		String presetClassStr = Sys.getValue("preset.class");
		// The class name comes from "preset.class" and needs a public no-arg constructor. A
		// missing name, a class not implementing Preset, or a failed constructor all become a
		// SystemException, which stops init before configuration and network are touched.
		try {
			Class<?> clazz = Class.forName(presetClassStr);
			preset = (Preset) clazz.newInstance();
		} catch (Exception ex) {
			String errorMsg = "Load Preset class \"" + presetClassStr
					+ "\" error.";
			log.error(errorMsg, ex);
			throw new SystemException(errorMsg, ex);
		}

		// 4 . load configuration
		initConfiguration(context);

		// 5 . get network state
		initNetwork(context);
	}

	/**
	 * Each setting is taken from the "prefMain" preferences first, then from a Sys property, then
	 * from a constant; for example, with no stored KEY_LOG_LEVEL and no "default.log.level"
	 * property the level becomes "INFO".
	 */
	private static void initConfiguration(Context context) {
		checkStatus();

		SharedPreferences sharePreferences = context.getSharedPreferences(
				RsConst.SHARED_PREF_MAIN, Context.MODE_PRIVATE);

		String defaultLoglevel = Sys.getValue("default.log.level",
				RsConst.LOG_LEVEL);
		String logLevel = sharePreferences.getString(RsConst.KEY_LOG_LEVEL,
				defaultLoglevel);
		log.setLevel(logLevel);

		String defaultSysEnv = Sys.getValue("default.sys.env",
				SysEnv.RELEASE.toString());
		String sysEnvStr = sharePreferences.getString(RsConst.KEY_SYS_ENV,
				defaultSysEnv);
		// SysEnv.valueOf is case-sensitive and throws IllegalArgumentException for any string
		// other than RELEASE, DEBUG or MOCK.
		RsConst.sysEnv = SysEnv.valueOf(sysEnvStr);

		// store country info
		RsConst.country = DeviceUtil.getCountry(context);
		if (StringUtil.isBlank(RsConst.country)) {
			RsConst.country = Sys.getValue("default.country");
		}
		Log.v("logo", "RsConst.country = " + RsConst.country);

		// Each server row is {country, address}, and the first row's address is the fallback, so
		// the table needs at least one row. With rows {"CHINA","a"},{"US","b"}, a country of "us"
		// picks "b" and "FR" keeps "a".
		String defaultServerAddr = preset.getServers()[0][1];
		for (int i = 0; i < preset.getServers().length; i++) {
			Log.v("logo", "preset.getServers()[i][0] = "
					+ preset.getServers()[i][0]);
			if (preset.getServers()[i][0].equalsIgnoreCase(RsConst.country)) {
				Log.v("logo", "defaultServerAddr = " + defaultServerAddr);
				defaultServerAddr = preset.getServers()[i][1];
				break;
			}
		}
		Log.v("logo", "defaultServerAddr = " + defaultServerAddr);

		// A stored KEY_SERVER_ADDR, such as the one HighlightAdapter saves, overrides the
		// country-based choice.
		RsConst.serverAddr = sharePreferences.getString(
				RsConst.KEY_SERVER_ADDR, defaultServerAddr);
		Log.v("logo", "RsConst.serverAddr = " + RsConst.serverAddr);
	}

	private static void initNetwork(Context context) {
		checkStatus();

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// On OPHONE devices only the mobile feature is requested, and isCmWap keeps its previous
		// value.
		if (DeviceUtil.getOsType(context) == OSType.OPHONE) {
			connManager.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "internet");
		} else {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// No active network, or a type other than Wi-Fi or mobile, leaves isCmWap
				// unchanged.
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					RsConst.isCmWap = false;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					String extraInfo = networkInfo.getExtraInfo();
					if (extraInfo != null && extraInfo.equals("cmwap")) {
						RsConst.isCmWap = true;
					} else {
						RsConst.isCmWap = false;
					}
				}
			}
		}
		log.debug("[MainApplication] RsConst.isCmWap=" + RsConst.isCmWap);
	}

	private static void checkStatus() {
		if (preset == null) {
			throw new SystemException(
					"Preset class has not been initialized.");
		}
	}
}
