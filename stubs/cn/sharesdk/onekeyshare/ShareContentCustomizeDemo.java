// Stand-in for ShareSDK's sample content hook (cn.sharesdk.onekeyshare.ShareContentCustomizeDemo):
// it leaves every platform the content that OnekeyShare was given.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
