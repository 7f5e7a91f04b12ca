/*
 * Gives a device id: the telephony device id when it can be read and is non-empty, otherwise
 * Settings.Secure.ANDROID_ID. Any exception from the telephony lookup falls through to ANDROID_ID.
 */
package com.stone.lib;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机信息
 */
public class StonePhoneInfo {
	/**
	 * 设备的IMEI；系统不给出（没有权限或没有电话功能）时用ANDROID_ID代替
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// Android 10起普通应用不能读取IMEI
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
