/*
 * Static helpers that keep no state, for bitmap loading and saving, a network check and date
 * conversion. Date text uses FORMAT_EN or FORMAT_CN with Locale.CHINA, and each call makes its own
 * SimpleDateFormat, so calls from several threads share no formatter. A parse failure gives null
 * or 0 and does not throw.
 */
package com.stone.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用函数：图片、网络和日期
 */
public class StoneFunctions {
	private final static String TAG = "StoneFunctions";

	/** 英文格式日期，如 2014-05-01 08:30:00 */
	private final static String FORMAT_EN = "yyyy-MM-dd HH:mm:ss";
	/** 中文格式日期，如 2014年05月01日 08时30分00秒（前11个字符是年月日） */
	private final static String FORMAT_CN = "yyyy年MM月dd日 HH时mm分ss秒";

	/**
	 * 从资源文件得到Bitmap
	 */
	public static Bitmap getBitmapFromResFileID(Context context, int resId) {
		// decodeResource returns null when the resource can't be decoded as an image.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 把Bitmap以PNG格式保存到文件，需要时创建目录
	 * 
	 * @return 是否保存成功
	 */
	public static boolean SaveBitmapToSD(Bitmap bitmap, String filePath) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		// The result of mkdirs isn't checked; if it fails, opening the stream throws
		// FileNotFoundException, an IOException, and the method returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect; the value returned is
			// compress's own success flag.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "SaveBitmapToSD is error ! ErrorCode = " + e.getMessage());
			return false;
		} finally {
			// The stream is closed whatever happened; a close error is only logged and does not
			// change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "SaveBitmapToSD close error ! ErrorCode = " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager or no active network counts as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 英文格式的日期字符串转为Date，格式不对时返回null
	 */
	public static Date getStringToDateEN(String strDate) {
		try {
			// The parser is lenient and reads only the start of the text: "2014-13-01 00:00:00"
			// rolls over into 2015-01-01, and trailing characters after the seconds are ignored.
			return new SimpleDateFormat(FORMAT_EN, Locale.CHINA).parse(strDate);
		} catch (ParseException e) {
			Log.e(TAG, "getStringToDateEN is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 英文格式的日期字符串转为时间戳（毫秒），格式不对时返回0
	 */
	public static long getStringToTimeStampEN(String strDate) {
		Date date = getStringToDateEN(strDate);
		// The text is read in the device's default time zone, since the formatter sets none.
		return date == null ? 0 : date.getTime();
	}

	/**
	 * Date转为英文格式的字符串
	 */
	public static String getDateToStringEN(Date date) {
		return new SimpleDateFormat(FORMAT_EN, Locale.CHINA).format(date);
	}

	/**
	 * Date转为中文格式的字符串
	 */
	public static String getDateToStringCN(Date date) {
		return new SimpleDateFormat(FORMAT_CN, Locale.CHINA).format(date);
	}

	/**
	 * 两个时间戳（毫秒）之间剩余的时间，如"2天3小时15分"；已经过去时为"0天0小时0分"
	 * 
	 * @param endStamp 结束时间
	 * @param startStamp 开始时间（一般是当前时间）
	 */
	public static String getStampDifferenceStampRemainCn(long endStamp, long startStamp) {
		// Worked example: a gap of 184540000 ms gives 3075 minutes, then 3075/1440 = 2 days,
		// 3075/60%24 = 3 hours and 3075%60 = 15 minutes. Seconds are dropped by the integer
		// division, and a negative gap is clamped to 0.
		long minutes = Math.max(0, endStamp - startStamp) / (60 * 1000);
		return String.format(Locale.CHINA, "%d天%d小时%d分", minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
	}
}
