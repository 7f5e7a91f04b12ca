package com.quarefen;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;

/**
 * The app's setting keys (prefs "prefMain") and update package.
 */
public class Config {

	/** Order id of a group-buying payment that went through, until its take code arrives. */
	public static final String PAY_ORDERID_OK = "payOrderIdOK";
	/** True once the group-buying introduction (NeiGoHomeActivity) has been seen. */
	public static final String IS_HOME_NONE = "isHomeNone";
	/** Picture of the last home page, shown on the landing screen. */
	public static final String HOME_PIC_URL = "homePicUrl";

	/** The update package, relative to the server address (StoneConstants.SERVER_BASE_URL_API3). */
	public static final String APK_PATH = "download/QuareFen.apk";
	public static final String APK_NAME = "QuareFen.apk";

	/** The installed version code, or -1 if the package cannot be read. */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Names a share platform's action code (Platform.ACTION_*) for a message. */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_SHOW_USER:
			return "ACTION_SHOW_USER";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default:
			return "UNKNOWN";
		}
	}
}
