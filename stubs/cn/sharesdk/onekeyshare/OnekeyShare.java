// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare). show() lists the
// platforms that are not hidden; the one picked gets the content through the customize callback
// and shares it, which reports an error to the callback listener: no share goes out.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final Platform.ShareParams content = new Platform.ShareParams();
	private final List<String> hidden = new ArrayList<String>();
	private String notificationTitle;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/** The title is the title of the platform list; the icon is not shown. */
	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setTitle(String title) {
		content.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		content.titleUrl = titleUrl;
	}

	public void setText(String text) {
		content.text = text;
	}

	public void setImagePath(String imagePath) {
		content.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		content.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		content.url = url;
	}

	// There is no edit page here: silent mode, dialog mode, its background and the text option
	// change nothing.
	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setEditPageBackground(View background) {
	}

	public void showText(boolean show) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void show(Context context) {
		final List<Platform> platforms = new ArrayList<Platform>();
		List<String> names = new ArrayList<String>();
		for (Platform platform : ShareSDK.getPlatformList(context)) {
			if (!hidden.contains(platform.getName())) {
				platforms.add(platform);
				names.add(platform.getName());
			}
		}
		new AlertDialog.Builder(context).setTitle(notificationTitle)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(platforms.get(which));
					}
				}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.title = content.title;
		params.titleUrl = content.titleUrl;
		params.text = content.text;
		params.imagePath = content.imagePath;
		params.imageUrl = content.imageUrl;
		params.url = content.url;
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
