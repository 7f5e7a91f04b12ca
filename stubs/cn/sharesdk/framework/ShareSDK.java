// Stand-in for the ShareSDK sharing service (cn.sharesdk.framework.ShareSDK): no service is
// reached, so there is nothing to start or stop; it hands out the platforms the app names.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new Wechat(), new SinaWeibo(), new TencentWeibo() };
	}

	/** Returns null for a name that is not one of the platforms above. */
	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList(context)) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
