package org.rs.framework.sdk;

import android.os.Build;

/**
 * {@link SdkLevelProcessor} 工厂类。
 */
public class SdkFactory {
	/**
	 * 获取{@link SdkLevelProcessor}的实例。<br/>
	 * <p>
	 *   如果当前SDK版本小于2.0，则返回{@link SdkLevel4Processor}的实例，否则返回{@link SdkLevel7Processor}的实例。
	 * </p>
	 * @return {@link SdkLevelProcessor}的实例
	 */
	public static SdkLevelProcessor getSdkLevelProcessor() {
		// Build.VERSION.SDK is a string, so it is parsed before comparing; levels below ECLAIR (5)
		// get the level 4 processor.
		SdkLevelProcessor result;
		// 根据SDK版本创建不同的实例
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
			// API LEVEL 0-4
			result = new SdkLevel4Processor();
		} else {
			// API LEVEL 5-*
			result = new SdkLevel7Processor();
		}

		return result;
	}
}
